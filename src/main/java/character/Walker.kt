package character

import actor.ActorHandle
import geom.Vector2
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.min

/**
 * Walks a script's actor towards ground points, in view. The speed is in strides a second
 * ([DEFAULT_SPEED] unless a script sets it): the actor covers speed x walk scale x [STRIDE] world
 * units a second, reached at once with no inertia and over [ACCELERATION_TIME] otherwise. The walk
 * clip follows the direction of the step.
 */
class Walker(private val script: CharacterScript) {
    private var speed = DEFAULT_SPEED
    private var walkScale = 1f
    private var inertia = ActorHandle.Inertia.INERTIA
    private var currentSpeed = 0f
    private var speedProvider: ((String, Float) -> Float)? = null

    fun getSpeed(): Float = speed

    fun setSpeed(value: Float) {
        speed = value
    }

    fun setWalkScale(value: Float) {
        walkScale = value
    }

    fun setInertia(value: ActorHandle.Inertia) {
        inertia = value
    }

    /** Gives the speed of a walk clip by name and time scale; NaN leaves the walker's own. */
    fun setSpeedProvider(provider: (String, Float) -> Float) {
        speedProvider = provider
    }

    /** Moves one frame towards [target]; true once the actor stands within [radius] of it. */
    fun walkTowards(target: Vector2, dt: Float, radius: Float): Boolean {
        val actor = script.getActor()
        val dx = target.getCoords()[0] - actor.getWorldX()
        val dz = target.getCoords()[1] - actor.getWorldZ()
        val distance = Vector2(dx, dz).length()
        val fullSpeed = speed * walkScale * STRIDE
        currentSpeed = if (inertia == ActorHandle.Inertia.NO_INERTIA) fullSpeed else min(fullSpeed, currentSpeed + fullSpeed * dt / ACCELERATION_TIME)
        val step = currentSpeed * dt
        if (distance <= radius || distance <= step) {
            if (distance <= step) actor.setWorldPositionXZ(target)
            return true
        }
        actor.setVisible(true)
        actor.setWorldX(actor.getWorldX() + dx / distance * step)
        actor.setWorldZ(actor.getWorldZ() + dz / distance * step)
        val velocity = actor.getVelocity().getValues()
        velocity[0] = dx / distance * currentSpeed
        velocity[2] = dz / distance * currentSpeed
        if (abs(dx) > 0.01f) actor.direction = if (dx > 0) 2 else 1
        val angle = Math.toDegrees(atan2(abs(dz), abs(dx)).toDouble()).toFloat()
        playWalkClip(walkAnimation ?: script.getWalkAnimation(angle, dz > 0))
        return false
    }

    /** Stands still: no velocity left. */
    fun stop() {
        currentSpeed = 0f
        script.getActor().getVelocity().getValues().fill(0f)
    }

    private fun playWalkClip(name: String) {
        val tracks = script.getActor().getSpineObject().state
        val entry = tracks.getCurrent(0)?.takeIf { it.animationName == name } ?: script.getAnimator().play(0, name, true) ?: return
        val provided = speedProvider?.invoke(name, entry.timeScale) ?: Float.NaN
        entry.timeScale = if (provided.isNaN()) speed / DEFAULT_SPEED else provided
    }

    /** The clip every later walk plays, whatever the script's walk clip. */
    private var walkAnimation: String? = null

    fun setWalkAnimation(name: String) {
        walkAnimation = name
    }
    companion object {
        const val STRIDE = 8f
        const val DEFAULT_SPEED = 5f
        const val ACCELERATION_TIME = 0.5f
    }

    /** The actor's velocity in world units a second. */
    fun getVelocity(): geom.Vec3 = script.getActor().getVelocity()
}
