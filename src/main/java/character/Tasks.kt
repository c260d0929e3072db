package character

import action.Action
import geom.Vec2

/** The small actions a walking character's script queues. */
object Tasks {
    /** Stops the walk: [script.Stop]. */
    fun Stop(): Action = script.Stop()

    /** Faces [target] and ends. */
    class Look(private val target: Vec2) : Action() {
        override fun start() {
            val actor = (owner as CharacterScript).getActor()
            val dx = target.coords()[0] - actor.getWorldX()
            if (dx != 0f) actor.direction = if (dx > 0) 2 else 1
            finish()
        }
    }

    /** Turns round with the anim config's turn clip at its turn speed, then faces and heads the other way. */
    class Turn : Action() {
        override fun start() {
            val script = owner as CharacterScript
            val config = (script.getActor() as GrandpaActor).getAnimConfig()
            if (config != null) script.getAnimator().play(0, config.getTurnAnim(), false)?.timeScale = config.getTurnSpeed()
        }

        override fun tick(dt: Float) = completeOnTrackEnd(0, dt) {
            val actor = (owner as CharacterScript).getActor() as GrandpaActor
            actor.direction = 3 - actor.direction
            actor.setAngle((actor.getAngle() + 180) % 360)
        }
    }
}
