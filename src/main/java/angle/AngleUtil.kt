package angle

import kotlin.math.roundToInt
import kotlin.random.Random

/** Walking angles in whole degrees on the ground: 0 along +x, 90 along +z, in steps of 45. */
object AngleUtil {
    /** The eight directions of the walk clips; the suffix is the angle. */
    enum class Direction {
        E, NE, N, NW, W, SW, S, SE;

        fun getSuffix(): String = (ordinal * 45).toString()
    }

    fun isDiagonal(angle: Int): Boolean = Math.floorMod(angle, 90) == 45

    fun isStraight(angle: Int): Boolean = Math.floorMod(angle, 90) == 0

    fun isVertical(angle: Int): Boolean = Math.floorMod(angle, 180) == 90

    /** The nearest multiple of 45 in 0..315. */
    fun snap(angle: Float): Int = Math.floorMod((angle / 45f).roundToInt() * 45, 360)

    fun toDirection(angle: Int): Direction = Direction.entries[Math.floorMod(angle, 360) / 45]

    /** [angle] turned 45 either way. */
    fun randomTurn(angle: Int): Int = Math.floorMod(angle + if (Random.nextBoolean()) 45 else -45, 360)

    /** Which way along z the angle heads: 1 towards +z, -1 towards -z, 0 along x. */
    fun getSide(angle: Int): Int = Math.floorMod(angle, 360).let { if (it % 180 == 0) 0 else if (it < 180) 1 else -1 }
}
