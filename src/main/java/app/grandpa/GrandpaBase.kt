package app.grandpa

import actor.ActorHandle
import character.CharacterScript
import grandma.Grandma
import pig.Pig
import rig.GrandpaRig
import script.TimedAction
import action.Action
import kotlin.reflect.KClass
import scene.ParentScene
import script.Move
import script.Stop
import task.TaskEvent
import village.Stage
import village.WalkScript

import geom.Vector2
import script.Wait
import village.Weather

/**
 * Base for grandpa scripts. Every subclass starts with no locomotion inertia and a walk scale of
 * 0.6.
 */
abstract class GrandpaBase(id: String) : CharacterScript(id) {
    companion object {
        val headSlotNames = arrayOf("head_3_2", "head_face", "head_face_back", "head_profil", "man_0006_ear", "man_0006_face", "man_0007_hare", "man_0008_head_shadow", "man_0009_head_back")
        val nakedLayerNames = arrayOf("naked_flowers", "naked_gray", "naked_strip")

        /** The slots tinted to the skin: the head's. */
        fun getTintedSlots(): Array<String> = headSlotNames
    }

    /**
     * Set by addUmbrella, cleared by removeUmbrella. onFinish and UmbrellaCloseAnimation read it
     * before calling removeUmbrella.
     */
    private var umbrellaActive = false

    init {
        getLocomotion().setInertia(ActorHandle.Inertia.NO_INERTIA)
        setWalkScale(0.6f)
    }

    private fun addUmbrella() {
        umbrellaActive = true
        getBody().attachProp(1, 1, "umbrella", null, 0f, 0.93f)
    }

    private fun removeUmbrella() {
        // Throws IllegalStateException if no umbrella is attached, so callers must test
        // umbrellaActive first.
        check(umbrellaActive)
        getBody().detachProp("umbrella")
        umbrellaActive = false
    }

    private fun getGrandma(): Grandma = village.getGrandma()

    val grandpa: Grandpa
        get() = getActor() as Grandpa

    protected val grandpaRig: GrandpaRig
        get() = grandpa.getRig()

    protected fun getPig(): Pig = village.getPig()

    override fun acceptsBaseAnim(baseAnim: String): Boolean {
        // Base animations whose names start with "home" are always refused. All others go to the
        // superclass.
        if (baseAnim.startsWith("home")) return false
        return super.acceptsBaseAnim(baseAnim)
    }

    override fun onInit() {
        super.onInit()
        getPig().onLoaded {}
        getGrandma().onLoaded {}
    }

    protected fun playUmbrellaAnimation() {
        playProp("umbrella", "animation", 1f)
    }

    override fun onFinish() {
        super.onFinish()
        // The pig is hidden on every finish, whether or not this script showed it.
        getPig().setVisible(false)
        // This guard is needed because removeUmbrella throws when no umbrella was attached.
        if (umbrellaActive) {
            removeUmbrella()
        }
    }

    override fun getMixDuration(cur: String, next: String): Float {
        // A zero mix duration means the close animation starts with no crossfade from the current
        // pose.
        if (next == "umbrella/end_left") return 0f
        return super.getMixDuration(cur, next)
    }

    inner class StretchAnimation : TimedAction() {
        private val animationName = "stretch"

        override fun getName(): String = animationName

        override fun update(f: Float) {
            advance(0, f)
        }

        override fun onEnter() {
            val script = this@GrandpaBase
            script.getActor().setVisible(true)
            script.getTimeline().play(0, "stretch", false)
        }
    }

    inner class UmbrellaOpenAnimation : TimedAction() {
        private val animationName = "umbrellaOpen"

        override fun getName(): String = animationName

        override fun update(f: Float) {
            // The umbrella prop is attached from the advance callback, not in onEnter. So it
            // appears only when that callback fires.
            advance(0, f) {
                addUmbrella()
            }
        }

        override fun onEnter() {
            val script = this@GrandpaBase
            script.getActor().setVisible(true)
            script.getTimeline().play(0, "umbrella/start_left", false)
        }
    }

    inner class UmbrellaCloseAnimation : TimedAction() {
        private val animationName = "umbrellaClose"

        override fun getName(): String = animationName

        override fun update(f: Float) {
            advance(0, f)
        }

        override fun onEnter() {
            val script = this@GrandpaBase
            script.getActor().setVisible(true)
            // The prop is detached before the close animation plays. The guard keeps
            // removeUmbrella's check from throwing.
            if (script.umbrellaActive) {
                script.removeUmbrella()
            }
            script.getTimeline().play(0, "umbrella/end_left", false)
        }
    }

    /** Readies grandpa to walk from where he stands: he comes into view. */
    fun prepareMove() = getActor().setVisible(true)

    /** The house skeleton's track that grandpa's door clips play on. */
    fun getHouseTrack(): Int = 0

    /** Shows grandpa at location [id] shifted by [offset] at once, as a scene that has got there. */
    protected fun showCupAt(id: Int, offset: geom.Vector2) = placeAt(id, offset)

    /** Grandpa's heading in degrees: 0 facing right, 180 facing left. */
    val angle: Float
        get() = if (getDirection() == 1) 180f else 0f

    /** Queues the scene's actions, once, when the scene initializes. */
    open fun playSequence() {}

    override fun initialize() {
        super.initialize()
        playSequence()
    }

    /** Brings grandpa out of the house: at home, in view, in phase 1. */
    fun spawn() {
        goToSpot(GrandpaHomeScript.HOME)
        getActor().phase = 1
    }

    /** Queues a walk to location [id]. */
    fun walkTo(id: Int) = add(Move(id, Move.Mode.MOVE))

    /** An action that walks grandpa home and takes him in. */
    fun createReturnAction(): Action = GrandpaHomeScript.GoHomeAction(grandpa)

    /** The scene's queue as a state: the kind of action it ends on, and a reset that clears it. */
    inner class SceneState {
        /** The class of the last queued action, or of the current one when none is queued. */
        val kind: KClass<out Action>?
            get() = (actionQueue.lastOrNull() ?: currentAction)?.let { it::class }

        /** Drops the queued and current actions; grandpa stops where he stands. */
        fun resetScene() {
            clearActions()
            getWalker().stop()
        }
    }

    val currentState = SceneState()

    /** Queues [block], run with this scene when its turn comes. */
    fun head(block: (ParentScene) -> Unit) = addCallback { block(this) }

    /** Queues the end of the scene. */
    fun endSequence() = head { end() }

    private var layoutName = ""

    /** Names the scene's layout: the skeleton its stage shows. */
    fun setLayoutName(name: String) {
        layoutName = name
    }

    fun getLayoutName(): String = layoutName

    /** The stage the scene plays on; none by default. */
    open fun getStage(): Stage? = null

    /** The scene's stage, which owns the actor of its layout. */
    val sceneOwner: Stage
        get() = checkNotNull(getStage())

    /** The activity descriptor of this script, where it has one. */
    open val walkScript: WalkScript? get() = null

    fun getCondition(): Condition = grandpa.condition

    /** Whether the script may run in this weather and season. */
    open val isEnabledInSeason: Boolean get() = true

    /** The options the script was started with, one bit each; flag 1 puts grandpa on his spot at once. */
    var flags = 0

    fun isFlagSet(flag: Int): Boolean = flags and flag != 0

    /** Queues [callback]: it runs once the clips queued before it have played. */
    fun addSpineListener(callback: () -> Unit) = addCallback(callback)

    /** Grandpa stands still, the idle clip looping. */
    fun makeLoopScript(): Action = Stop()

    /** Grandpa's actor, as the one steered and as the one whose clips play. */
    val baseActor: Grandpa get() = grandpa
    val currentActor: Grandpa get() = grandpa

    private var mode = 0
    private var thinkingDue = false

    fun isMode(value: Int): Boolean = mode == value

    /** How the script begins; set before it starts (mushrooms: 1 walks in from outside). */
    fun setMode(value: Int) { mode = value }

    /** Whether grandpa may be outdoors for this script now. */
    open fun isOutdoorSeason(): Boolean = true

    /** The host's day, night and weather. */
    fun requireGrandpaHost(): Weather = weather

    /** Seconds between an empty queue and the next [doThinking]. */
    open fun getReactionTime(): Float = 0f

    /** Queues the next steps; runs when nothing is queued, after [getReactionTime]. */
    open fun doThinking() {}

    /** Whether [baseAnim] is a walk or idle clip, which a step may cut. */
    open fun isWalkingOrIdleAnim(baseAnim: String): Boolean = baseAnim.startsWith("walk") || baseAnim.startsWith("idle")

    override fun onIdle() {
        if (actionQueue.isNotEmpty()) return
        if (!thinkingDue && getReactionTime() > 0f) {
            thinkingDue = true
            return setTimer((getReactionTime() * 1000).toLong())
        }
        thinkingDue = false
        doThinking()
    }

    /** The walk clip for [nextAngle] degrees on the ground, heading to +z when [isNorth]. */
    open fun getAnimForAngle(nextAngle: Float, isNorth: Boolean): String {
        val offAxis = nextAngle % 180f
        return super.getWalkAnimation(minOf(offAxis, 180f - offAxis), isNorth)
    }

    override fun getWalkAnimation(angle: Float, forward: Boolean): String {
        val heading = if (getDirection() == 2) angle else 180f - angle
        return getAnimForAngle(if (forward) heading else 360f - heading, forward)
    }

    /** Puts grandpa on [position], in view. */
    fun placeAt(position: Vector2) {
        grandpa.setWorldPositionXZ(position)
        grandpa.setVisible(true)
    }

    /** The middle of the view at grandpa's depth. */
    fun lookTarget(): Vector2 = Vector2(0f, grandpa.getWorldZ())

    fun addCallback(callback: () -> Unit) = addTask(object : Action() {
        override fun getName(): String = "callback"

        override fun start() {
            callback()
            finish()
        }
    })

    fun waitMs(ms: Long) = addTask(Wait(ms / 1000f))

    /** Runs the queued tasks now, dropping a pending reaction time. */
    fun startTasks() {
        thinkingDue = false
        setTimer(-1)
    }

    /** Takes grandpa into the house where he stands with the home anim's enter clips (his and the door's), and ends this script. */
    fun createExitTask(): Action = object : GrandpaHomeScript.GoHomeAction(grandpa, emptyArray()) {
        override fun getName(): String = "exit"

        override fun onStart() {
            setSkipTurn(true)
            grandpa.getHomeAnim()?.let { setEnterAnimations(it.enter, it.getSpeed()) }
            super.onStart()
        }

        override fun onInside() = end()
    }

    /** Clears grandpa's tracks. */
    fun resetAnimation() {
        val state = getSpineObject().state
        for (track in state.tracks.keys.toList()) state.clear(track)
    }

    /** Plays [name] on track 0 with no mix, looping as the anim config's options say. */
    fun setAnimationDirect(name: String) {
        getAnimator().play(0, name, grandpa.getAnimConfig()?.getOptions()?.isLoop() ?: true)?.mixDuration = 0f
    }

    override fun isFinished(): Boolean = super.isFinished() && isOutdoorSeason() && isEnabledInSeason

    /** Runs [action], then tells [onEnd] how it ended; this script then goes on as after a script run over it. */
    fun performActivity(action: Action, onEnd: (TaskEvent) -> Unit) {
        addAction(action)
        addCallback {
            onEnd(TaskEvent(false))
            resume()
        }
    }

    /** The clips of exit [i]: grandpa's and the door's. */
    open fun getExitTransition(i: Int): Pair<String, String> = Pair("home_out", "open_home_out")

    /** Grandpa comes out of the house: in view at his door, the exit clip of exit [i] is queued. */
    fun exitHome(i: Int) {
        val transition = getExitTransition(i)
        jumpTo(GrandpaHomeScript.HOME)
        addCallback { village.getHouse().play(transition.second, getHouseTrack()) }
        addAction(PlayAnimation(transition.first, "all"))
        addAction(SetPhase(1))
    }

    /** Has grandpa's skeleton loaded before a walk is queued. */
    fun ensureLoaded() {
        getSpineObject()
    }

    /** The one grandpa asks to interact: the village's guest. */
    fun getInteractionTarget(): Any = village.getGuest()

    /** The animation of the snowman grandpa builds; this village has none. */
    val snowmanSpine: SnowmanAnimation? = null

    /** A snowman animation: done or not, and cancellable. */
    interface SnowmanAnimation {
        fun isDone(): Boolean

        fun cancel()
    }
}
