package character

import action.Action
import event.EventBus
import kotlin.random.Random
import rs.lib.mp.spine.SpineObject
import sound.SoundPlayer
import village.Weather
import rs.lib.mp.spine.SpineTrackEntry
import village.SpineAnimator
import village.VillageScript

/**
 * Base of the scripts that drive a village character: its body, its walker, its animator and its
 * action queue. The dialects' hooks are one lifecycle, called in this order:
 * - start: the init hooks onInit, doInit, initialize, onCreate, onAttach, then the enter hooks
 *   onStart, doStart, onEnter, onLoad, onSubscribe;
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

    fun getDirection(): Int = getActor().getDirection()

    fun setDirection(direction: Int) = getActor().setDirection(direction)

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
        characterBody.getProp(name).setAnimation(0, animation, true).timeScale = speed
    }

    /** Whether the character may fall back to base clip [baseAnim] while this script runs. */
    open fun acceptsBaseAnim(baseAnim: String): Boolean = true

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
        characterBody.update(ms / 1000f)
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
            if (flipDirection) actor.setDirection(3 - actor.getDirection())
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

    /** The clip that turns the character round after clip [walkAnim]; null turns it at once. */
    open fun getRotationAnimation(walkAnim: String, turnedHead: Boolean): String? = mapWalkAnimation(walkAnim, turnedHead)

    /** The other name of getRotationAnimation; null turns the character at once. */
    open fun mapWalkAnimation(walkAnim: String, shouldClose: Boolean): String? = null

    open fun setupBubbleActor() {}
    open fun addScripts() {}
}
