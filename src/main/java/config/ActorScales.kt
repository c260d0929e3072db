package config

import village.VillageActor

/** Each actor's scale; grandma's, like grandpa's walk scale, is 0.6. */
object ActorScales {
    fun getScales(): Map<VillageActor, Float> = mapOf(VillageActor.GRANDMA to 0.6f)
}
