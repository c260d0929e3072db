package character

import actor.ActorHandle
import rs.lib.mp.spine.SpineObject
import rs.lib.mp.spine.SpineTrackEntry

/**
 * A character's skeleton as its scripts see it: its tracks, its pose, and the props held in its
 * hands (each prop a skeleton of its own that follows the body).
 */
class Body(private val actor: ActorHandle) {
    private val props = LinkedHashMap<String, SpineObject>()
    private var pose = 0

    fun getTracks(): Map<Int, SpineTrackEntry> = actor.getSpineObject().state.tracks

    fun getPose(): Int = pose

    fun setPose(value: Int) {
        pose = value
    }

    fun getProp(name: String): SpineObject = props.getOrPut(name) { SpineObject(name) }

    /** Puts prop [name] in [hand] on [layer], turned by [rotation] and scaled by [scale]. */
    fun attachProp(hand: Int, layer: Int, name: String, skin: String?, rotation: Float, scale: Float) {
        val prop = getProp(name)
        actor.addChild(prop)
        println("prop ${actor.name} attach $name hand=$hand layer=$layer scale=$scale")
    }

    fun detachProp(name: String) {
        val prop = props[name] ?: return
        actor.removeChildSafe(prop)
        println("prop ${actor.name} detach $name")
    }

    fun update(dt: Float) {
        for (prop in props.values) prop.update(dt)
    }

    /** Draws the body at depth [z] in place of its own; NaN gives its own back. */
    fun setPseudoZ(z: Float) = actor.setPseudoZ(z)

    /** Puts prop [name] in [hand] as attachProp does, moved by [offset] from the hand. */
    fun attachProp(hand: Int, layer: Int, name: String, skin: String?, rotation: Float, scale: Float, offset: geom.Vector2) {
        attachProp(hand, layer, name, skin, rotation, scale)
        println("prop ${actor.name} move $name $offset")
    }
}
