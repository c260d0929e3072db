/*
 * Loads the built-in landscape infos and checks the registry: eleven ids, each prefixed
 * com.yowindow., in load order. Station and ocean must have 7 trial days and no rewarded trial,
 * while village2 must be named Village and have neither.
 */
package yo.lib.mp.model.landscape

import kotlin.test.Test
import kotlin.test.assertEquals

class NativeLandscapeInfosTest {
    @Test
    fun loadRegistersElevenWithTrialsForStationAndOcean() {
        NativeLandscapeInfos.load()
        val ids = listOf("village", "town", "village2", "americana", "station", "valley", "seaside", "airport", "oriental", "ocean", "sky")
        assertEquals(ids.map { "com.yowindow.$it" }, LandscapeInfoCollection.getAll().map { it.id })
        for (id in listOf("com.yowindow.station", "com.yowindow.ocean")) {
            val info = LandscapeInfoCollection.get(id)!!
            assertEquals(7 to false, info.trialDaysCounter to info.rewardedTrial)
        }
        val village = LandscapeInfoCollection.get("com.yowindow.village2")!!
        assertEquals(0 to false, village.trialDaysCounter to village.rewardedTrial)
        assertEquals("Village", village.name)
    }
}
