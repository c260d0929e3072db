package village

import actor.ActorHandle
import app.grandpa.CoffeeScene
import app.grandpa.GrandmaKnit
import app.grandpa.Grandpa
import app.grandpa.GrandpaArtistScript
import app.grandpa.GrandpaMushrooms
import app.grandpa.GrandpaPigPursuit
import app.grandpa.GrandpaPigSledding
import app.grandpa.GrandpaShamanScene
import app.grandpa.GrandpaSingleActionScript
import app.grandpa.GrandpaWalkAroundHouse
import app.grandpa.GrandpaWalkCircle
import app.grandpa.GrandpaWanderScript
import app.grandpa.GrandpaWellScript
import app.grandpa.GrandpaWoodcutterScript
import app.grandpa.PullUpsScene
import app.grandpa.WanderScene
import app.grandpa.WinterFishingScene
import cat.Cat
import character.CharacterScript
import event.EventBus
import geom.Rectangle
import geom.Vector2
import grandma.Grandma
import kotlin.random.Random
import pig.Pig
import props.Well
import route.Navigator
import rs.core.logInfo
import rs.lib.mp.pixi.Container
import script.HumanScript
import sound.SoundPlayer
import spot.SpotMap

/**
 * The village landscape: its map, its characters and props, its weather and season, and its
 * event bus. Grandpa starts hidden at home (location 1) on his routine; a landscape action runs
 * its script on a character over the one running now.
 */
class Village : Container() {
    private val loadedActors = HashMap<String, ActorHandle>()
    private val locations = Locations.load()
    val eventBus = EventBus()
    val weather = Weather()
    var season = "summer"
    /** Set once the host drops the landscape: actors that finish loading later are not added. */
    val isDisposed = false
    val camera = Camera()
    val occupiedObjects = HashSet<Locations.Location>()
    private val grandpa = Grandpa(this)
    private val grandma = Grandma(this)
    private val pig = Pig(this)
    private val cat = Cat(this)
    private val house = HouseLayer(this)
    private val well = Well()
    private val guest = ActorHandle(this).apply { name = "guest" }
    private val chickens = Chickens()
    private val view = View(Rectangle(0f, 0f, 600f, 600f))
    private val ground = Ground(getPrimaryIds().map { locations.getLocation(it).getPosition() })
    private val context = LandscapeContext(weather, locations.getLocation(1).getPosition().getCoords()[1])
    private val sounds = SoundPlayer()
    private val spotMap = SpotMap(locations, grandpa)
    private val navigator = Navigator(grandpa)
    private val loading = ArrayList<() -> Unit>()

    private val landscapeActions: Map<String, () -> Unit> = mapOf(
        "#test_grandpa" to { (grandpa.getRootScript() as GrandpaWanderScript).startWandering() },
        "#turns" to { runOnGrandpa(GrandpaWalkAroundHouse()) },
        "clew" to { GrandmaKnit.GrandmaDescriptor().runOn(grandma) },
        "cup" to { runOnGrandpa(GrandpaWalkCircle()) },
        "pig_chase" to { runOnGrandpa(GrandpaPigPursuit()) },
        "sleigh" to { startWinterEvent() },
        "bench" to { runOnGrandpa(CoffeeScene()) },
        "fish" to { runOnGrandpa(WinterFishingScene()) },
        "thinking" to { runOnGrandpa(WanderScene()) },
        "@pullups" to { runOnGrandpa(PullUpsScene()) },
        "axe" to { runOnGrandpa(GrandpaWoodcutterScript()) },
        "tamburin" to { runOnGrandpa(GrandpaShamanScene()) },
        "mushroom" to { runOnGrandpa(GrandpaMushrooms().apply { setMode(1) }) },
        "bucket" to { runOnGrandpa(GrandpaWellScript()) },
        "artist" to { runOnGrandpa(GrandpaArtistScript(0)) },
        "mona" to { runOnGrandpa(GrandpaArtistScript(1)) },
    )

    init {
        grandpa.setWorldPositionXZ(locations.getLocation(1).getPosition())
        for (hidden in listOf(grandpa, pig, guest)) hidden.setVisible(false)
        for (actor in listOf(grandpa, grandma, pig, cat, well, guest)) addChild(actor)
        grandpa.runScript(GrandpaWanderScript())
    }

    fun getLocations(): Locations = locations

    fun getGrandpa(): Grandpa = grandpa

    fun getGrandma(): Grandma = grandma

    fun getPig(): Pig = pig

    fun getCat(): Cat = cat

    fun getHouse(): HouseLayer = house

    fun getWell(): Well = well

    /** The village's visitor, out of view until one comes. */
    fun getGuest(): ActorHandle = guest

    fun getChickens(): Chickens = chickens

    fun getSpotMap(): SpotMap = spotMap

    fun getNavigator(): Navigator = navigator

    fun getContext(): LandscapeContext = context

    /** The view, as the projection of world x to screen x. */
    fun getProjector(): View = view

    /** The light of the landscape. */
    fun lighting(): LandscapeContext = context

    fun soundManager(): SoundPlayer = sounds

    /** The display list the village's actors and props are shown on. */
    fun getStage(): Container = this

    /** The container the actors are drawn in. */
    fun actorLayer(): Container = this

    fun getView(): View = view

    /** The village's own coordinates of screen point [point]: its origin sits mid-view. */
    fun globalToLocal(point: Vector2): Vector2 = Vector2(point.getCoords()[0] - view.bounds.getWidth() / 2, point.getCoords()[1])

    fun getGround(): Ground = ground

    fun layout(): Layout = Layout(0f)

    /** The bench seat. */
    fun seatObject(): Locations.Location = locations.getLocation(34)

    /** The main road's locations, left to right. */
    fun getPrimaryIds(): List<Int> = listOf(24, 5, 0, 23, 21, 22)

    /** The back path's locations, left to right. */
    fun getSecondaryIds(): List<Int> = listOf(47, 8, 9, 34, 2, 11, 20, 48)

    fun createDeltaHelper(): DeltaHelper = DeltaHelper()

    /** Runs landscape action [id]; false when the village has no such action. */
    fun runLandscapeAction(id: String): Boolean {
        val action = landscapeActions[id] ?: return false
        action()
        return true
    }

    /**
     * Runs [script] on grandpa over the running one if it may run now; else says so, and the
     * running one goes on.
     */
    private fun runOnGrandpa(script: HumanScript) {
        script.attachTo(grandpa)
        if (script.isFinished()) return grandpa.pushScript(script)
        logInfo("${script.getScriptId()} unavailable")
        (grandpa.getScript() as? CharacterScript)?.resume()
    }

    /** Grandpa plays one of his single actions over his routine: variant 0..5 at random. */
    fun startRandomEvent() = grandpa.pushScript(GrandpaSingleActionScript(Random.nextInt(6)))

    /** Grandpa sleds the pig, if the weather and season allow it. */
    fun startWinterEvent() = runOnGrandpa(GrandpaPigSledding())

    /** Rain starts: every script that listens hears "rain". */
    fun startRain() {
        weather.startRain()
        eventBus.dispatch(EventBus.Event("rain"))
    }

    /** Records [actor] as the one loaded under its name. */
    fun register(actor: ActorHandle) {
        loadedActors[actor.name] = actor
    }

    /** The actor last loaded under [name], if any. */
    fun getLoadedActor(name: String): ActorHandle? = loadedActors[name]

    /** The actors on [container]'s display list, each followed by those on its own. */
    private fun actorsOn(container: Container): List<ActorHandle> =
        container.children.filterIsInstance<ActorHandle>().flatMap { listOf(it) + actorsOn(it) }

    /** Runs [callback] at the start of the next frame, as loaded things call back. */
    fun nextFrame(callback: () -> Unit) {
        loading.add(callback)
    }

    fun update(dt: Float) {
        loading.toList().also { loading.clear() }.forEach { it() }
        for (actor in actorsOn(this)) actor.update(dt)
        for (actor in actorsOn(this)) actor.holder?.let { actor.setWorldPosition(it.getWorldPosition()) }
        house.update(dt)
    }
}
