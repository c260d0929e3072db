package actor

/** A clip to set on a track: its name, whether it loops, is queued after the current one ([add]) and plays backwards. */
class AnimationData(val name: String, val loop: Boolean, val add: Boolean = false, val reverse: Boolean = false) {
    /** The skin the clip plays in: the skeleton's default skin, "0". */
    fun getSkin(): String = "0"
}
