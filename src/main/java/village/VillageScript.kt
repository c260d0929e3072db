package village

import script.HumanScript

/** A script of a village actor: it reaches the village and its map through its actor. */
open class VillageScript(id: String) : HumanScript(id) {
    val village: Village
        get() = checkNotNull(getActor().village)

    /** The village as the scene the script plays in. */
    fun getScene(): Village = village

    fun getLocations(): Locations = village.getLocations()

    /** Seconds over which [next] mixes in from [cur] on the same track. */
    open fun getMixDuration(cur: String, next: String): Float = 0.2f

    /** The landscape the script plays in: the village. */
    fun getLandscape(): Village = village

    /** The id of the map location nearest to the actor. */
    fun getLocationId(): Int = getLocations().nearest(getActor().getWorldX(), getActor().getWorldZ()).id

    /** The village as the stage the script plays on. */
    val stage: Village
        get() = village

    /** Seconds over which [next] blends in from [cur]: the mix duration unless a scene says otherwise. */
    open fun getTransitionTime(cur: String, next: String): Float = getMixDuration(cur, next)

    /** The time scale of clip [name] on track [index]; NaN leaves the animator's speed. */
    open fun getSpeedFor(index: Int, name: String): Float = Float.NaN

    fun getContext(): LandscapeContext = village.getContext()

    /** The time scale of clip [name] set on [track]: the scene's speed for it unless the script says otherwise. */
    open fun getSpeedForAnim(track: Int, name: String): Float = getSpeedFor(track, name)
}
