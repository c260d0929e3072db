package actor

/** A clip to set on a track: its name and whether it loops. */
class AnimationData(val name: String, val loop: Boolean)
