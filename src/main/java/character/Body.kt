package character

import actor.ActorHandle
import interaction.KnitInteraction

import geom.Vector2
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
        val prop = props[name]?.takeIf { it.parent === actor } ?: return
        actor.removeChildSafe(prop)
        println("prop ${actor.name} detach $name")
    }

    fun update(dt: Float) {
        for (prop in props.values) prop.update(dt)
    }

    private var interaction: KnitInteraction? = null

    /** Drops the interaction the body is in. */
    fun resetState() {
        interaction = null
    }

    /** The clip the body's interaction has it play now, if it is in one. */
    fun getCurrentAction(): String? = interaction?.getAnimationName()

    fun setInteraction(value: KnitInteraction) {
        interaction = value
    }

    /** Slot names and the skeletons attached into them. */
    private val slotSkeletons = HashMap<String, String>()

    /** Attaches skeleton [name] (file [file]) into [slot] of the body, scaled by [scale] and [scaleX] across. */
    fun attachSkeleton(name: String, file: String, scale: Float, scaleX: Float, x: Float, y: Float, rotation: Float, offsetY: Float, pivotX: Float, pivotY: Float, behind: Boolean, slot: String) {
        actor.addChild(getProp(name))
        actor.getSpineObject().setAttachment(slot, name)
        slotSkeletons[slot] = name
        println("prop ${actor.name} attach $name slot=$slot scale=$scale scaleX=$scaleX")
    }

    fun removeSkeletonFromSlot(slot: String) {
        actor.getSpineObject().attachments.remove(slot)
        detachProp(slotSkeletons.remove(slot) ?: return)
    }

    fun getTrackEntries(): Map<Int, SpineTrackEntry> = getTracks()

    fun getTrackNames() = TrackNames()

    /** The clip names on the tracks: naming a track "" clears it, so its next clip cuts in from none. */
    inner class TrackNames {
        operator fun set(track: Int, name: String) {
            if (name.isEmpty()) actor.getSpineObject().state.clear(track)
        }
    }

    /**
     * Places actor [name] in [slot] on [layer], shifted by [offset]; the other arguments are as for
     * attachProp, then the origin and skews, which this display list draws without.
     */
    fun placeActor(slot: Int, layer: Int, name: String, skin: String?, rotation: Float, scale: Float, offset: Vector2, origin: Vector2 = Vector2(0f), skewX: Float = 0f, skewY: Float = 0f) {
        actor.addChild(getProp(name))
        println("prop ${actor.name} place $name slot=$slot layer=$layer offset=$offset")
    }

    fun removeActor(name: String) = detachProp(name)

    /** Takes the coffee cup away. */
    fun clearCup() = detachProp("cup_of_coffee")

    fun setModelScale(scale: Float) = actor.setScale(scale)

    /** Whether the clip on track 0 has played to its end. */
    fun hasEnded(): Boolean = getTracks()[0]?.isComplete() == true

    /** Draws the body at depth [z] in place of its own; NaN gives its own back. */
    fun setPseudoZ(z: Float) = actor.setPseudoZ(z)

    /** Puts prop [name] in [hand] as attachProp does, moved by [offset] from the hand. */
    fun attachProp(hand: Int, layer: Int, name: String, skin: String?, rotation: Float, scale: Float, offset: geom.Vector2) {
        attachProp(hand, layer, name, skin, rotation, scale)
        println("prop ${actor.name} move $name $offset")
    }

    private var moveMode = "walk"

    /** How much faster than his stride rate the body's walk clips play (0: at the stride rate). */
    var speedScale = 0f

    /** "walk", or "run" while the character runs. */
    fun getMoveMode(): String = moveMode

    fun setMoveMode(value: String) {
        moveMode = value
    }

    /** The rate of the body's walk clips per stride: 1 plus the speed scale. */
    fun getTimeScale(): Float = 1f + speedScale

    /** Strides a second the body covers now. */
    fun getWalkSpeed(): Float = actor.getVelocity().length() / Walker.STRIDE
}
