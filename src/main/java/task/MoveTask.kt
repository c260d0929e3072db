package task

import action.Action
import angle.AngleUtil
import app.grandpa.GrandpaBase
import geom.Vec2
import kotlin.math.atan2

/**
 * Walks grandpa straight to a point, or to map location [locationId] moved by [offset]; his angle
 * follows the step, snapped to the 45 degree steps of his walk angles. Turn mode 1 faces the
 * target at once; a smooth turn first plays the anim config's turn clip when the step reverses his
 * facing. While track 0 plays another clip that is
 * no walk or idle clip, an interruptible step ends, others wait.
 */
class MoveTask(private val locationId: Int?, private val offset: Vec2) : Action() {
    constructor(target: Vec2) : this(null, target)

    private var turnMode = 0
    private var smoothTurn = false
    private var interruptible = false
    private var turning = false
    private var target = offset

    fun setTurnMode(mode: Int) { turnMode = mode }
    fun setSmoothTurn(value: Boolean) { smoothTurn = value }
    fun setInterruptible(value: Boolean) { interruptible = value }

    override fun getName(): String = "moveTask($target)"

    override fun onStart() {
        val script = owner as GrandpaBase
        val actor = script.grandpa
        if (locationId != null) target = script.getLocations().getLocation(locationId).getPosition().plus(offset)
        val d = target.plus(actor.worldPositionXZ.times(-1f)).coords()
        actor.setAngle(AngleUtil.snap(Math.toDegrees(atan2(d[1], d[0]).toDouble()).toFloat()))
        val side = if (d[0] < 0f) 1 else 2
        val config = actor.getAnimConfig()
        if (smoothTurn && side != actor.direction && config != null) {
            script.getAnimator().play(0, config.getTurnAnim(), false)?.timeScale = config.getTurnSpeed()
            turning = true
        }
        if (turnMode == 1) actor.direction = side
    }

    override fun update(dt: Float) {
        val script = owner as GrandpaBase
        val clip = script.getTrackEntry(0)?.takeUnless { it.isComplete() }?.animationName
        if (clip != null && !script.isWalkingOrIdleAnim(clip)) {
            if (interruptible && !turning) finish()
            return
        }
        turning = false
        if (script.getWalker().walkTowards(target, dt, 0f)) finish()
    }
}
