package village

import actor.ActorHandle
import app.grandpa.GrandpaBase
import character.CharacterScript
import core.Script

/**
 * A behaviour a village character plays: the script that runs it, the location [spot] and
 * [scale] it plays at, how long it lasts ([duration], seconds), whether it is [active], and how a
 * scene or walk that owns it plays it (layer, y offset, repeats, flip, speed, step, loop). As a
 * scene's stage it owns the actor of the scene's layout.
 */
open class PullUpBehavior {
    var spot = 0
        private set
    var scale = 1f
        private set
    var duration = 0f
        private set
    var active = false
        private set
    var layer = 0
        private set
    var offsetY = 0f
        private set
    var repeat = 0
        private set
    var flipped = false
        private set
    var speed = 1f
    var step = 0
    var loop = false

    fun setSpot(value: Int) {
        spot = value
    }

    fun setScale(value: Float) {
        scale = value
    }

    fun setDuration(value: Float) {
        duration = value
    }

    fun setActive(value: Boolean) {
        active = value
    }

    fun setLayer(value: Int) {
        layer = value
    }

    fun setOffsetY(value: Float) {
        offsetY = value
    }

    fun setRepeat(value: Int) {
        repeat = value
    }

    fun setFlipped(value: Boolean) {
        flipped = value
    }

    /** The scene the behaviour plays in, if a scene owns it. */
    open val parentScene: Script? get() = null

    /** The script the behaviour belongs to: its scene unless it says otherwise. */
    open val script: Script? get() = parentScene

    /** The script that runs the behaviour: by default the one it belongs to. */
    open fun createScript(): Script? = script

    /**
     * When active, runs the behaviour's script on [actor] over its current one, the actor shown
     * at location [spot] and a character's strides scaled by [scale].
     */
    fun runOn(actor: ActorHandle) {
        val script = createScript()
        if (!active || script == null) return
        actor.setWorldPositionXZ(checkNotNull(actor.village).getLocations().getLocation(spot).getPosition())
        actor.setVisible(true)
        (script as? CharacterScript)?.setWalkScale(scale)
        actor.pushScript(script)
    }

    /** The actor of the scene's layout, raised by the y offset and facing left when flipped; put in the village when first asked for. */
    val actorHandle: ActorHandle by lazy {
        val scene = parentScene as GrandpaBase
        val behavior = this
        ActorHandle(scene.village).apply {
            name = scene.getLayoutName()
            layer = behavior.layer
            setWorldY(offsetY)
            direction = if (flipped) 1 else 2
            scene.village.addChild(this)
            println("stage $name layer=$layer repeat=$repeat flipped=$flipped")
        }
    }
}
