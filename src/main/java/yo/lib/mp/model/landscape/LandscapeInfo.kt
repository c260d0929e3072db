package yo.lib.mp.model.landscape

/**
 * What the app knows of one landscape: its id and name, the landscape actions its description
 * lists, and its trial settings (0 days and not rewarded unless load() sets them).
 */
class LandscapeInfo(val id: String, val name: String, val actions: List<String>) {
    var trialDaysCounter = 0
    var rewardedTrial = false
}
