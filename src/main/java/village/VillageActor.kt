package village

/** The village's actors, as keys of per-actor tables. */
enum class VillageActor { GRANDMA }
