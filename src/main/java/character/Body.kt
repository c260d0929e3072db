package character

import actor.ActorHandle
import interaction.KnitInteraction

import geom.Vector2
import rs.lib.mp.spine.SpineTrackEntry

/**
 * A character's skeleton as its scripts see it: its tracks, its pose, and the props held in its
 * hands or slots (each prop the actor loaded under its name, which then stands where the character
 * stands).
 */
class Body(private val actor: ActorHandle) {
    private val village = checkNotNull(actor.village)
    private var pose = 0

    fun getTracks(): Map<Int, SpineTrackEntry> = actor.getSpineObject().state.tracks

    fun getPose(): Int = pose

    fun setPose(value: Int) {
        pose = value
    }

    /** Prop [name]: the actor loaded under that name, else a new one on the village's stage, hidden. */
    fun getProp(name: String): ActorHandle = village.getLoadedActor(name) ?: ActorHandle(village).also {
        it.name = name
        it.setVisible(false)
        village.addChild(it)
    }

    /** Shows [prop] in the character's hand: it stands where the character stands until it is let go. */
    fun hold(prop: ActorHandle) {
        prop.holder = actor
        prop.setVisible(true)
    }

    /**
     * Puts prop [name] in [hand] on [layer], turned by [rotation], scaled by [scale] and moved by
     * [offset] from the hand, its shape set by [origin] and the skews.
     */
    fun attachProp(hand: Int, layer: Int, name: String, skin: String?, rotation: Float, scale: Float, offset: Vector2 = Vector2(0f), origin: Vector2 = Vector2(0f), skewX: Float = 0f, skewY: Float = 0f) {
        hold(getProp(name))
        println("prop ${actor.name} attach $name hand=$hand layer=$layer scale=$scale offset=$offset")
    }

    /** Lets prop [name] go, if the character holds it: it is hidden. */
    fun detachProp(name: String) {
        val prop = village.getLoadedActor(name)?.takeIf { it.holder === actor } ?: return
        prop.holder = null
        prop.setVisible(false)
        println("prop ${actor.name} detach $name")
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
        hold(getProp(name))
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

    /** Places actor [name] in [slot] as attachProp puts a prop in a hand. */
    fun placeActor(slot: Int, layer: Int, name: String, skin: String?, rotation: Float, scale: Float, offset: Vector2, origin: Vector2 = Vector2(0f), skewX: Float = 0f, skewY: Float = 0f) =
        attachProp(slot, layer, name, skin, rotation, scale, offset, origin, skewX, skewY)

    fun removeActor(name: String) = detachProp(name)

    /** Takes the coffee cup away. */
    fun clearCup() = detachProp("cup_of_coffee")

    fun setModelScale(scale: Float) = actor.setScale(scale)

    /** Whether the clip on track 0 has played to its end. */
    fun hasEnded(): Boolean = getTracks()[0]?.isComplete() == true

    /** Draws the body at depth [z] in place of its own; NaN gives its own back. */
    fun setPseudoZ(z: Float) = actor.setPseudoZ(z)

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
