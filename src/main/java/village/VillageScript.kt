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

    fun getLandscape(): Village = village

    fun getContext(): LandscapeContext = village.getContext()
}
