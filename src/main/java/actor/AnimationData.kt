package actor

/** A clip to set on a track: its name and whether it loops. */
class AnimationData(val name: String, val loop: Boolean) {
    /** The skin the clip plays in: the skeleton's default skin, "0". */
    fun getSkin(): String = "0"
}
