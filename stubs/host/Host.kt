/*
 * Stand-in for the app that hosts the landscapes: it loads the built-in landscape list, creates
 * the village landscape, runs one landscape action, ticks the village 30 times a second in
 * simulated time, feeds it weather and season, and prints a trace once a second.
 * Usage: [action id] [seconds] [--rain SECONDS] [--season NAME] [--night] | --list
 */
package host

import village.Village
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.NativeLandscapeInfos

fun main(args: Array<String>) {
    NativeLandscapeInfos.load()
    val options = args.toList()
    for (info in LandscapeInfoCollection.getAll()) {
        println("landscape ${info.id} trialDays=${info.trialDaysCounter} rewardedTrial=${info.rewardedTrial}")
    }
    if ("--list" in options) return
    fun option(name: String): String? = options.indexOf(name).takeIf { it >= 0 }?.let { options.getOrNull(it + 1) }
    val plain = options.filterIndexed { i, arg -> !arg.startsWith("--") && options.getOrNull(i - 1) !in listOf("--rain", "--season") }
    val actionId = plain.firstOrNull()?.takeIf { it.toIntOrNull() == null }
    val seconds = plain.drop(if (actionId == null) 0 else 1).firstOrNull()?.toInt() ?: 60
    val rainAt = option("--rain")?.toFloat()
    val info = checkNotNull(LandscapeInfoCollection.getAll().firstOrNull { it.name == "Village" })
    val village = Village()
    village.season = option("--season") ?: "summer"
    village.weather.isNight = "--night" in options
    println("landscape ${info.id} season=${village.season} night=${village.weather.isNight}")
    val printEvent = object : event.EventBus.Listener<event.EventBus.Event> {
        override fun onEvent(value: event.EventBus.Event) = println("event ${value.name}")
    }
    for (type in listOf("interaction_request", "interaction_response")) village.eventBus.subscribe(type, printEvent)
    if (actionId != null) {
        if (actionId !in info.actions || !village.runLandscapeAction(actionId)) println("unknown action $actionId")
    }
    val frames = seconds * FPS
    for (frame in 1..frames) {
        val time = frame.toFloat() / FPS
        if (rainAt != null && !village.weather.isRaining() && time >= rainAt) village.startRain()
        village.update(1f / FPS)
        if (frame % FPS == 0 || frame == 1) printTrace(time, village)
    }
}

private const val FPS = 30

private fun printTrace(time: Float, village: Village) {
    val grandpa = village.getGrandpa()
    val script = grandpa.getScript()
    println(
        "t=${time.toInt()} script=${script?.getScriptId()} action=${script?.currentAction?.label()} " +
            "x=%.1f z=%.1f visible=${grandpa.isVisible()} track0=${grandpa.getSpineObject().state.getCurrent(0)?.animationName}"
                .format(grandpa.getWorldX(), grandpa.getWorldZ())
    )
    village.getPig().takeIf { it.isVisible() && it.parent != null }?.let { println("pig x=%.1f z=%.1f direction=${it.direction}".format(it.getWorldX(), it.getWorldZ())) }
    val grandma = village.getGrandma()
    val grandmaScript = grandma.getScript() ?: return
    println("  grandma script=${grandmaScript.getScriptId()} action=${grandmaScript.currentAction?.label()} x=%.1f z=%.1f cat=${village.getCat().getCurrentState()}".format(grandma.getWorldX(), grandma.getWorldZ()))
}
