package village

import app.grandpa.Grandpa
import app.grandpa.GrandpaWalkAroundHouse
import event.EventBus
import grandma.Grandma
import pig.Pig
import rs.lib.mp.pixi.Container
import app.grandpa.CoffeeScene
import app.grandpa.WinterFishingScene
import sound.SoundPlayer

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
        "bench" to { grandpa.pushScript(CoffeeScene()) },
        "fish" to { grandpa.pushScript(WinterFishingScene()) },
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
        loading.toList().also { loading.clear() }.forEach { it() }
        for (actor in listOf(grandpa, grandma, pig)) actor.update(dt)
    }

    private val sounds = SoundPlayer()
    private val loading = ArrayList<() -> Unit>()
    private val lighting = Lighting(weather)
    val camera = Camera()
    val occupiedObjects = HashSet<Locations.Location>()
    /** Set when the host disposes the landscape. */
    var isDisposed = false

    fun soundManager(): SoundPlayer = sounds

    /** The container the actors are drawn in. */
    fun actorLayer(): Container = this

    /** The bench seat. */
    fun seatObject(): Locations.Location = locations.getLocation(34)

    fun layout(): Layout = Layout(0f)

    fun lighting(): Lighting = lighting

    /** Runs [callback] at the start of the next frame, as loaded things call back. */
    fun nextFrame(callback: () -> Unit) {
        loading.add(callback)
    }
}
