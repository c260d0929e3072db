package village

import actor.ActorHandle
import scene.ParentScene

/**
 * Where a scene plays in the village: the actor of the scene's layout, raised by an y offset and
 * flipped (facing left) or not; its layer and repeat count go to the display, which prints them.
 */
abstract class Stage {
    private var layer = 0
    private var offsetY = 0f
    private var repeat = 0
    private var flipped = false

    /** The scene this stage belongs to. */
    abstract val parentScene: ParentScene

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

    /** The actor of the scene's layout, put in the village when first asked for. */
    val actorHandle: ActorHandle by lazy {
        val village = parentScene.village
        ActorHandle(village).apply {
            name = parentScene.getLayoutName()
            setWorldY(offsetY)
            setDirection(if (flipped) 1 else 2)
            village.addChild(this)
            println("stage $name layer=$layer repeat=$repeat flipped=$flipped")
        }
    }
}
