package app.grandpa

import activity.SpotActivity
import actor.ActorHandle
import rig.GrandpaRig
import script.HumanScript
import village.Village
import actor.AnimConfig
import angle.AngleUtil
import base.Dir
import character.HomeAnim
import geom.Vector2
import kotlin.math.cos
import kotlin.math.sin
import village.LandscapeContext

/** Grandpa's actor. */
class Grandpa(village: Village) : ActorHandle(village) {
    private val rig = GrandpaRig(this)

    init {
        name = "grandpa"
    }

    fun getRig(): GrandpaRig = rig

    /** Sets the speed, in strides a second, of grandpa's runs in the script he runs now. */
    fun setRunSpeed(speed: Float) = (getScript() as character.CharacterScript).getWalker().setSpeed(speed)

    /** Grandpa's physical condition; he starts middling. */
    var condition = Condition(0.5f)

    private var angle = 0
    private var baseAnim = "idle"
    private var animConfig: AnimConfig? = null
    private var homeAnim: HomeAnim? = null

    /** The walking angle in degrees on the ground: 0 along +x, 90 along +z. */
    fun getAngle(): Int = angle

    fun setAngle(value: Int) { angle = value }

    fun describeAngle(): String = "$angle ${AngleUtil.toDirection(angle)}"

    /** The offset of a step of [distance] at [angle] degrees. */
    fun deltaForAngle(angle: Int, distance: Float): Vector2 {
        val radians = Math.toRadians(angle.toDouble())
        return Vector2((distance * cos(radians)).toFloat(), (distance * sin(radians)).toFloat())
    }

    /** The kind of clip grandpa's scripts build on: "idle" or "walk". */
    fun getBaseAnim(): String = baseAnim
    fun setBaseAnim(value: String) { baseAnim = value }

    /** How a running script's clips are picked; null for the defaults. */
    fun getAnimConfig(): AnimConfig? = animConfig
    fun setAnimConfig(value: AnimConfig?) { animConfig = value }

    /** The clips for leaving and entering the house; null for the defaults. */
    fun getHomeAnim(): HomeAnim? = homeAnim
    fun setHomeAnim(value: HomeAnim?) { homeAnim = value }

    fun getLandscapeContext(): LandscapeContext = checkNotNull(village).getContext()

    /** The world x of the view's edge on [side] at depth [z]. */
    fun getViewportSideWorldX(side: Int, z: Float = getWorldZ()): Float =
        checkNotNull(village).getView().let { it.toWorldX(if (side == 1) 0f else it.bounds.getWidth(), z) }

    /** The world x where grandpa is just out of view on [side] (by default behind him) at depth [z]. */
    fun getOffViewportWorldX(side: Int = Dir.opposite(direction), z: Float = getWorldZ()): Float =
        getViewportSideWorldX(side, z) + Dir.sign(side) * HALF_WIDTH

    companion object {
        /** Half grandpa's width in world units. */
        const val HALF_WIDTH = 20f
    }

    override fun update(dt: Float) {
        super.update(dt)
        rig.update(dt)
    }

    private var activity: SpotActivity? = null
    private var occupied: Int? = null
    private val chores = ArrayDeque<() -> HumanScript>()

    /** Whether grandpa is taken up by an activity now. */
    inner class BusyState {
        fun isActive(): Boolean = activity != null
    }

    fun getBusyState() = BusyState()

    /** Whether grandpa runs a script over his routine. */
    fun isBusy(): Boolean = getScript() !== getRootScript()

    fun hasChore(): Boolean = chores.isNotEmpty()

    /** The script of grandpa's next chore, taken off his list. */
    fun createChoreScript(): HumanScript = chores.removeFirst()()

    fun setActivity(value: SpotActivity?) {
        activity = value
    }

    /** Takes location [target] for grandpa until he releases it. */
    fun occupy(target: Int) {
        occupied = target
        village!!.getSpotMap().occupy(target)
    }

    fun release() {
        occupied?.let { village!!.getSpotMap().release(it) }
        occupied = null
    }

    val isDisposed: Boolean
        get() = village!!.isDisposed
}
