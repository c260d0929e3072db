package character

import action.Action
import action.FinishAction
import action.SceneAction
import actor.ActorHandle
import core.Script

import geom.Vector2
import event.EventBus
import kotlin.random.Random
import rs.lib.mp.pixi.Container
import rs.lib.mp.spine.SpineObject
import rs.lib.mp.spine.SpineTrackEntry
import sound.SoundPlayer
import village.Camera
import village.Ground
import village.Locations
import village.SpineAnimator
import village.Village
import village.VillageScript
import village.Weather
import world.ActivityResponse

/**
 * Base of the scripts that drive a village character: its body, its walker, its animator and its
 * action queue. Its hooks are called in this order:
 * - start: the init hooks onInit, doInit, initialize, onCreate, onAttach, then onActivate
 *   (called again whenever a script run over this one ends), then the enter hooks onStart,
 *   doStart, onEnter, onLoad, onSubscribe;
 * - each frame: onTick, onFrame and updateWalkSpeed (milliseconds), then the current action; when
 *   the queue is empty, the idle hooks onQueueEmpty, onIdle, onUpdate;
 * - finish: onFinish, doFinish, onExit, onLeave, onCleanup, cleanup, onUnsubscribe, onDispose.
 * setupBubbleActor comes last among the init hooks, addScripts first among the idle hooks.
 */
abstract class CharacterScript(id: String) : VillageScript(id) {
    private val walker = Walker(this)
    private val characterBody by lazy { Body(getActor()) }
    private val defaultAnimator by lazy { SpineAnimator(this) }

    fun getBody(): Body = characterBody

    open fun getAnimator(): SpineAnimator = defaultAnimator

    fun getTimeline(): SpineAnimator = getAnimator()

    fun getWalker(): Walker = walker

    val eventBus: EventBus
        get() = village.eventBus

    fun getRandom(): Random = Random

    val weather: Weather
        get() = village.weather

    val season: String
        get() = village.season

    val soundPlayer = SoundPlayer()

    fun getSpineObject(): SpineObject = getActor().getSpineObject()

    fun getDirection(): Int = getActor().direction

    fun setDirection(direction: Int) {
        getActor().direction = direction
    }

    fun getFacing(): Int = getDirection()

    fun setFacing(direction: Int) = setDirection(direction)

    fun getLocomotion(): Walker = walker

    fun setWalkScale(scale: Float) = walker.setWalkScale(scale)

    /** Puts the actor on location [id] at once, in view. */
    fun goToSpot(id: Int) {
        getActor().setWorldPositionXZ(getLocations().getLocation(id).getPosition())
        getActor().setVisible(true)
    }

    /** Loops clip [animation] on prop [name] at [speed]. */
    fun playProp(name: String, animation: String, speed: Float) {
        characterBody.getProp(name).getSpineObject().setAnimation(0, animation, true).timeScale = speed
    }

    /** Whether the character may fall back to base clip [baseAnim] while this script runs. */
    open fun acceptsBaseAnim(baseAnim: String): Boolean = isActionAnimationAllowed(baseAnim)

    /** Loops base clip [name] on track 0 unless this script refuses it. */
    fun playBaseAnimation(name: String, mix: Float) {
        if (acceptsBaseAnim(name)) getAnimator().play(0, name, true)?.mixDuration = mix
    }

    /** The walk clip for a step [angle] degrees off the horizontal, moving away or not. */
    open fun getWalkAnimation(angle: Float, forward: Boolean): String = when {
        angle < 20 -> "walk/0"
        forward -> "walk/45"
        else -> "walk/from_45"
    }

    override fun getTrackEntry(track: Int): SpineTrackEntry? = characterBody.getTracks()[track]

    final override fun begin() {
        onInit()
        doInit()
        initialize()
        onCreate()
        onAttach()
        setupBubbleActor()
        onActivate()
        onStart()
        doStart()
        onEnter()
        onLoad()
        onSubscribe()
    }

    final override fun frame(ms: Long) {
        onTick(ms)
        onFrame(ms)
        updateWalkSpeed(ms)
    }

    final override fun idle() {
        addScripts()
        onQueueEmpty()
        onIdle()
        onUpdate()
    }

    final override fun finishHooks() {
        walker.stop()
        onFinish()
        doFinish()
        onExit()
        onLeave()
        onCleanup()
        cleanup()
        onUnsubscribe()
        onDispose()
    }

    /** This script is the character's running one again: the one run over it has ended. */
    fun resume() {
        isWaiting = false
        if (isStarted) onActivate()
    }

    open fun onActivate() {}
    open fun onInit() {}
    open fun doInit() {}
    open fun initialize() {}
    open fun onCreate() {}
    open fun onAttach() {}
    override fun onStart() {}
    open fun doStart() {}
    override fun onEnter() {}
    open fun onLoad() {}
    open fun onSubscribe() {}
    open fun onTick(delta: Long) {}
    open fun onFrame(dt: Long) {}
    open fun updateWalkSpeed(delta: Long) {}
    open fun onQueueEmpty() {}
    open fun onIdle() {}
    open fun onUpdate() {}
    open fun onFinish() {}
    open fun doFinish() {}
    open fun onExit() {}
    open fun onLeave() {}
    open fun onCleanup() {}
    open fun cleanup() {}
    open fun onUnsubscribe() {}
    open fun onDispose() {}

    /**
     * Plays [name] once on track 0 and ends with it. A [part] of "all" clears the other tracks
     * first; [flipDirection] turns the character round when the clip ends.
     */
    class PlayAnimation(private val name: String, private val part: String, private val flipDirection: Boolean = false) : Action() {
        override fun getName(): String = name

        override fun start() {
            val script = owner as CharacterScript
            if (part == "all") for (track in script.getBody().getTracks().keys.filter { it != 0 }) script.getActor().getSpineObject().state.clear(track)
            script.walker.stop()
            script.getAnimator().play(0, name, false)
        }

        override fun tick(dt: Float) = completeOnTrackEnd(0, dt) {
            val actor = (owner as CharacterScript).getActor()
            if (flipDirection) actor.direction = 3 - actor.direction
        }
    }

    /** Sets the character's phase (1: out of the house) and ends. */
    class SetPhase(private val phase: Int) : Action() {
        override fun start() {
            (owner as CharacterScript).getActor().phase = phase
            finish()
        }
    }

    /** Whether the character is in [phase]. */
    fun isActive(phase: Int): Boolean = getActor().phase == phase

    /** The location placeActor puts the actor on; its own position when none is set. */
    private var startLocation: Int? = null
    private val startOffset = Vector2(0f)

    fun setStartLocation(id: Int) {
        startLocation = id
    }

    /** The offset from the start location at which placeActor puts the actor; changed in place. */
    fun getStartOffset(): Vector2 = startOffset

    /** Puts the actor on its start location plus the start offset, in view. */
    fun placeActor() {
        val at = startLocation?.let { getLocations().getLocation(it).getPosition() } ?: getActor().worldPositionXZ
        getActor().setWorldPositionXZ(at.plus(startOffset))
        getActor().setVisible(true)
    }

    fun getGround(): Ground = village.getGround()

    /** The container the character is shown in. */
    fun getContainer(): Village = village

    /**
     * Puts skeleton [name] on the stage, held by the character at [scale] and looping [animation],
     * and hands it to [onLoaded] once loaded.
     */
    fun attachHeldObject(name: String, animation: String, scale: Float, onLoaded: (ActorHandle) -> Unit) {
        val held = ActorHandle(village).apply { this.name = name }
        held.setScale(scale)
        village.getStage().addChild(held)
        characterBody.hold(held)
        println("prop ${getActor().name} hold $name scale=$scale")
        held.getSpineObject().setAnimation(0, animation, true)
        held.onLoaded { onLoaded(held) }
    }

    /** The character's skeleton as the scripts see it: its body. */
    fun getSkeletonActor(): Body = characterBody

    /** The character's movement: its walker. */
    fun getMovement(): Walker = walker

    /** Drops the colour transforms of the character's skeleton and its slots. */
    fun resetColorTransform() {
        getSpineObject().setColorTransform(null)
        getSpineObject().slotColorTransforms.clear()
        getSpineObject().applyColorTransform()
    }

    /** The scene's progress: seconds since the script started. */
    val progress: Float
        get() = getElapsedTime()

    /** The actors placed in the character's slots (its props). */
    val actors: Body
        get() = characterBody

    /** The clips of the character, set with the script's transition times. */
    val spine: SpineAnimator
        get() = getAnimator()

    val skeleton: SpineObject
        get() = getSpineObject()

    val camera: Camera
        get() = village.camera

    /** The village's spots taken by a character, such as the bench seat. */
    val occupiedObjects: MutableSet<Locations.Location>
        get() = village.occupiedObjects

    private var step = 0

    /** Records that the scene has reached step [n]. */
    fun setStep(n: Int) {
        step = n
    }

    /** Whether the scene has gone past step [n]. */
    fun isStepDone(n: Int): Boolean = step > n

    /** Shows the character on display layer [layer]. */
    fun setLayer(layer: Int = 0) {
        getActor().layer = layer
        getActor().setVisible(true)
    }

    /** Creates actor [name] looping [animation] in the village's actor layer; [onReady] runs once it has loaded. */
    fun spawnActor(name: String, animation: String, scale: Float, onReady: () -> Unit): ActorHandle {
        val actor = ActorHandle(village)
        actor.name = name
        actor.setScale(scale)
        actor.onReady {
            village.actorLayer().addChild(actor)
            actor.getSpineObject().setAnimation(0, animation, true)
            onReady()
        }
        return actor
    }

    /** The action that finishes the scene. */
    fun createFinishAction(): Action = FinishAction()

    /** Whether the weather and season let this script run now. */
    open fun isSleepAllowed(): Boolean = true

    /** Queues clip [name] once on track 0. */
    fun playAnimation(name: String) = enqueue(SceneAction(name))

    override fun prepare(action: Action) = onPrepare(action)

    /** Runs before each queued action starts. */
    open fun onPrepare(action: Action) {}

    /** Whether the character may fall back to base clip [baseAnim]: not while its animator is off. */
    open fun isActionAnimationAllowed(baseAnim: String): Boolean = getAnimator().isEnabled()

    /** The clip that stands for clip [walkAnim] on the character, [flipped] (facing left) or not; null for none. */
    open fun getWalkAnimation(walkAnim: String, flipped: Boolean): String? = walkAnim

    /** The clip that turns the character round after clip [walkAnim]; null turns it at once. */
    open fun getRotationAnimation(walkAnim: String, turnedHead: Boolean): String? = mapWalkAnimation(walkAnim, turnedHead)

    /** The clip that turns the character round after clip [walkAnim]; null turns it at once. */
    open fun mapWalkAnimation(walkAnim: String, shouldClose: Boolean): String? = null

    open fun setupBubbleActor() {}
    open fun addScripts() {}

    /** The answer to activity [activityId] offered to this script. */
    open fun checkActivity(activityId: String): ActivityResponse = ActivityResponse.ACCEPT

    override fun isFinished(): Boolean = super.isFinished() && isSleepAllowed()

    /** Runs [action] next in this script's queue. */
    fun runAction(action: Action) = enqueue(action)

    /** Runs [script] on the character over this one, which goes on when it ends. */
    fun runSubScript(script: Script) = getActor().pushScript(script)

    fun getSeasonId(): String = season

    /** The character as the display list tracks it. */
    val track: ActorHandle
        get() = getActor()

    /** The top of the village's display list. */
    val root: Container
        get() = village

    /** Seconds over which clip [next] mixes in from [cur]; the mix duration defaults to it. */
    open fun getTransitionDuration(cur: String, next: String): Float = 0.2f

    override fun getMixDuration(cur: String, next: String): Float = getTransitionDuration(cur, next)

    /** Sets the body's speed scale (see [Body.speedScale]). */
    fun setSpeedScale(value: Float) {
        characterBody.speedScale = value
    }

    /** Puts the actor on location [id] at once, in view. */
    fun jumpTo(id: Int) = goToSpot(id)

    /** Whether the actor is in view and stands on location [id]. */
    fun isAtSpot(id: Int): Boolean = getActor().isVisible() && getActor().worldPositionXZ.times(-1f).plus(getLocations().getLocation(id).getPosition()).length() == 0f

    /** The actor as it moves: its velocity. */
    fun getMotion(): ActorHandle = getActor()

    /** The weather the character works in. */
    fun getConditions(): Weather = weather

    /** Whether this script logs its events (with Env.debug on). */
    open fun isDebug(): Boolean = false

    /** The actor's display scale. */
    var scale: Float
        get() = getSpineObject().scale
        set(value) {
            getActor().setScale(value)
        }

    /** Puts the actor at [offset] from location [id] at once, in view. */
    fun placeAt(id: Int, offset: Vector2) {
        getActor().setWorldPositionXZ(getLocations().getLocation(id).getPosition().plus(offset))
        getActor().setVisible(true)
    }
}
