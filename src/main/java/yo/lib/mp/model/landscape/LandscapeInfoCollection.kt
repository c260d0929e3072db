package yo.lib.mp.model.landscape

/** The registered landscape infos, by id, in the order they were put. */
object LandscapeInfoCollection {
    private val infos = LinkedHashMap<String, LandscapeInfo>()

    fun put(info: LandscapeInfo) {
        infos[info.id] = info
    }

    fun get(id: String): LandscapeInfo? = infos[id]

    fun getAll(): List<LandscapeInfo> = infos.values.toList()
}
