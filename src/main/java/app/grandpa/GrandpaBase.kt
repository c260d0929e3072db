package app.grandpa

import actor.ActorHandle
import character.CharacterScript
import grandma.Grandma
import pig.Pig
import rig.GrandpaRig
import script.TimedAction
import action.Action
import script.Move
import script.Stop
import village.WalkScript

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
     * Set by addUmbrella. onFinish and UmbrellaCloseAnimation read it before calling
     * removeUmbrella.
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
        // Throws IllegalStateException if no umbrella was ever attached, so callers must test
        // umbrellaActive first.
        check(umbrellaActive)
        getBody().detachProp("umbrella")
    }

    private fun getWeatherLayer(): Grandma = village.getGrandma()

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
        getWeatherLayer().onLoaded {}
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
            val grandpa = this@GrandpaBase
            grandpa.getActor().setVisible(true)
            grandpa.getTimeline().play(0, "stretch", false)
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
            val grandpa = this@GrandpaBase
            grandpa.getActor().setVisible(true)
            grandpa.getTimeline().play(0, "umbrella/start_left", false)
        }
    }

    inner class UmbrellaCloseAnimation : TimedAction() {
        private val animationName = "umbrellaClose"

        override fun getName(): String = animationName

        override fun update(f: Float) {
            advance(0, f)
        }

        override fun onEnter() {
            val grandpa = this@GrandpaBase
            grandpa.getActor().setVisible(true)
            // The prop is detached before the close animation plays. The guard keeps
            // removeUmbrella's check from throwing.
            if (grandpa.umbrellaActive) {
                grandpa.removeUmbrella()
            }
            grandpa.getTimeline().play(0, "umbrella/end_left", false)
        }
    }

    /** The activity descriptor of this script, where it has one. */
    open val walkScript: WalkScript? get() = null

    fun getCondition(): Condition = grandpa.condition

    /** Walks grandpa back home, to location 1. */
    fun createReturnAction(): Action = Move(1, Move.Mode.MOVE)

    /** Whether the script may run in this weather and season. */
    open val isEnabledInSeason: Boolean get() = true

    /** The options the script was started with, one bit each; flag 1 puts grandpa on his spot at once. */
    var flags = 0

    fun isFlagSet(flag: Int): Boolean = flags and flag != 0

    /** Queues [callback]: it runs once the clips queued before it have played. */
    fun addSpineListener(callback: () -> Unit) = enqueue(object : Action() {
        override fun start() {
            callback()
            finish()
        }
    })

    /** Grandpa stands still, the idle clip looping. */
    fun makeLoopScript(): Action = Stop()
}
