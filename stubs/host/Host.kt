/*
 * Stand-in for the app that hosts the landscapes: it loads the built-in landscape list and prints
 * it. It is not the app; it only starts the project's own code.
 */
package host

import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.NativeLandscapeInfos

fun main(args: Array<String>) {
    NativeLandscapeInfos.load()
    for (info in LandscapeInfoCollection.getAll()) {
        println("landscape ${info.id} trialDays=${info.trialDaysCounter} rewardedTrial=${info.rewardedTrial}")
    }
}
