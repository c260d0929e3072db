package village

import app.grandpa.GrandmaKnit

import actor.ActorHandle
import app.grandpa.Grandpa
import app.grandpa.GrandpaArtistScript
import app.grandpa.GrandpaWalkAroundHouse
import app.grandpa.GrandpaWanderScript
import cat.Cat

import app.grandpa.GrandpaSingleActionScript
import kotlin.random.Random

import app.grandpa.PullUpsScene
import app.grandpa.WanderScene

import app.grandpa.GrandpaWoodcutterScript
import app.grandpa.GrandpaShamanScene

import app.grandpa.GrandpaWellScript
import event.EventBus
import grandma.Grandma
import pig.Pig
import props.Well
import route.Navigator
import rs.lib.mp.pixi.Container
import spot.SpotMap
import app.grandpa.GrandpaPigPursuit
import app.grandpa.GrandpaPigSledding
import app.grandpa.GrandpaWalkCircle
import geom.Rectangle
import geom.Vector2
import rs.core.logInfo

import app.grandpa.CoffeeScene
import app.grandpa.WinterFishingScene
import sound.SoundPlayer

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
        "#test_grandpa" to { startWandering() },
        "#turns" to { grandpa.pushScript(GrandpaWalkAroundHouse()) },
        "clew" to { GrandmaKnit.GrandmaDescriptor().runOn(grandma) },
        "cup" to { grandpa.pushScript(GrandpaWalkCircle()) },
        "pig_chase" to { grandpa.pushScript(GrandpaPigPursuit()) },
        "sleigh" to { startWinterEvent() },

        "bench" to { grandpa.pushScript(CoffeeScene()) },
        "fish" to { grandpa.pushScript(WinterFishingScene()) },

        "thinking" to { grandpa.pushScript(WanderScene()) },
        "@pullups" to { grandpa.pushScript(PullUpsScene()) },

        "axe" to { grandpa.pushScript(GrandpaWoodcutterScript()) },
        "tamburin" to { grandpa.pushScript(GrandpaShamanScene()) },

        "mushroom" to { grandpa.pushScript(GrandpaMushrooms().apply { setMode(1) }) },

        "bucket" to { grandpa.pushScript(GrandpaWellScript()) },
        "artist" to { grandpa.pushScript(GrandpaArtistScript(0)) },
        "mona" to { grandpa.pushScript(GrandpaArtistScript(1)) },
    )

    init {
        grandpa.setWorldPositionXZ(locations.getLocation(1).getPosition())
        grandpa.setVisible(false)
        pig.setVisible(false)
        for (actor in listOf(grandpa, grandma, pig)) addChild(actor)
        grandpa.runScript(GrandpaWanderScript())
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
        for (actor in listOf(grandpa, grandma, pig, cat)) actor.update(dt)
        house.update(dt)
    }

    private val cat = Cat(this)

    init {
        addChild(cat)
    }

    fun getCat(): Cat = cat
    private val view = View(Rectangle(0f, 0f, 800f, 600f))
    private val ground = Ground(getPrimaryIds().map { locations.getLocation(it).getPosition() })

    /** The display list the village's actors and props are shown on. */
    fun getStage(): Container = this

    fun getView(): View = view

    /** The village's own coordinates of screen point [point]: its origin sits mid-view. */
    fun globalToLocal(point: Vector2): Vector2 = Vector2(point.getCoords()[0] - view.bounds.getWidth() / 2, point.getCoords()[1])

    fun getGround(): Ground = ground

    /** The main road's locations, left to right. */
    fun getPrimaryIds(): List<Int> = listOf(22, 21, 23, 0, 5, 24)

    /** The back path's locations, left to right. */
    fun getSecondaryIds(): List<Int> = listOf(8, 9, 34, 2, 11, 20)

    fun createDeltaHelper(): DeltaHelper = DeltaHelper()

    /** Grandpa sleds the pig, if the weather and season allow it. */
    fun startWinterEvent() {
        val sledding = GrandpaPigSledding()
        sledding.attachTo(grandpa)
        if (sledding.isAvailable()) grandpa.pushScript(sledding) else logInfo("${sledding.getScriptId()} unavailable")
    }

    private val house = HouseLayer(this)
    private val chickens = Chickens()
    private val context = LandscapeContext(weather, locations.getLocation(1).getPosition().getCoords()[1])

    fun getHouse(): HouseLayer = house

    fun getChickens(): Chickens = chickens

    fun getContext(): LandscapeContext = context

    /** Grandpa plays one of his single actions over his routine: variant 0..5 at random. */
    fun startRandomEvent() = grandpa.pushScript(GrandpaSingleActionScript(Random.nextInt(6)))

    private val sounds = SoundPlayer()
    private val loading = ArrayList<() -> Unit>()
    private val lighting = Lighting(weather)
    val camera = Camera()
    val occupiedObjects = HashSet<Locations.Location>()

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

    /** Set once the host drops the landscape: actors that finish loading later are not added. */
    var isDisposed = false

    private val projector = Projector()

    fun getProjector(): Projector = projector

    private val well = Well().also { addChild(it) }

    fun getWell(): Well = well

    private val guest = ActorHandle(this).also {
        it.name = "guest"
        it.setVisible(false)
        addChild(it)
    }

    /** The village's visitor, out of view until one comes. */
    fun getGuest(): ActorHandle = guest

    private val spotMap = SpotMap(locations, grandpa)
    private val navigator = Navigator(grandpa)

    fun getSpotMap(): SpotMap = spotMap

    fun getNavigator(): Navigator = navigator

    /** Grandpa's routine goes on: a run starts now. */
    private fun startWandering() = (grandpa.getRootScript() as GrandpaWanderScript).startWandering()
}
