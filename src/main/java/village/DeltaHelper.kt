package village

/** Picks where a scene starts. */
class DeltaHelper {
    /** One of [ids], at random. */
    fun pickLocation(ids: List<Int>): Int = ids.random()
}
