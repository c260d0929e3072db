package village

import app.grandpa.Grandpa
import app.grandpa.GrandpaWalkAroundHouse
import event.EventBus
import grandma.Grandma
import pig.Pig
import rs.lib.mp.pixi.Container
import app.grandpa.GrandpaMushrooms

/**
 * The village landscape: its map, its characters, its weather and season, and its event bus.
 * Grandpa starts hidden at home (location 1). A landscape action runs its script on the
 * character over the one running now.
 */
class Village : Container() {
    private val locations = Locations.load()
    val eventBus = EventBus()
    private val grandpa = Grandpa(this)
    private val grandma = Grandma(this)
    private val pig = Pig(this)
    val weather = Weather()
    var season = "summer"

    private val landscapeActions: Map<String, () -> Unit> = mapOf(
        "#turns" to { grandpa.pushScript(GrandpaWalkAroundHouse()) },
        "mushroom" to { grandpa.pushScript(GrandpaMushrooms().apply { setMode(1) }) },
    )

    init {
        grandpa.setWorldPositionXZ(locations.getLocation(1).getPosition())
        grandpa.setVisible(false)
        pig.setVisible(false)
        for (actor in listOf(grandpa, grandma, pig)) addChild(actor)
    }

    fun getLocations(): Locations = locations

    fun getGrandpa(): Grandpa = grandpa

    fun getGrandma(): Grandma = grandma

    fun getPig(): Pig = pig

    /** Runs landscape action [id]; false when the village has no such action. */
    fun runLandscapeAction(id: String): Boolean {
        val action = landscapeActions[id] ?: return false
        action()
        return true
    }

    /** Rain starts: every script that listens hears "rain". */
    fun startRain() {
        weather.startRain()
        eventBus.dispatch(EventBus.Event("rain"))
    }

    fun update(dt: Float) {
        for (actor in listOf(grandpa, grandma, pig)) actor.update(dt)
    }

    private val context = LandscapeContext(locations.getLocation(1).getPosition().getCoords()[1])
    private val projector = Projector()

    fun getContext(): LandscapeContext = context

    fun getProjector(): Projector = projector
}
