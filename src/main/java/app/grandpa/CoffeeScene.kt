/*
 * Runs a coffee break on a bench: the character walks to the seat, or starts there if step 1 is
 * already done, then sits and sniffs while a cup actor is shown. Once loaded, each onUpdate queues
 * one random coffee idle until rain starts or progress passes 180; then it queues the get-up and
 * finish chain. A "rain" event from the event bus sets rainStarted, drops the pending idles and
 * queues a run. Every frame, onFrame fades the cup's track-1 walk layer by the animator's speed,
 * and onDispose removes the cup, the listener and the state.
 */
package app.grandpa

import action.BaseAction
import action.EndAction
import action.FinishAction
import action.MoveOffsetAction
import action.RunAction
import action.WaitAction
import event.EventBus.Event
import event.EventBus.EventListener
import geom.Vector2
import actor.ActorHandle
import model.AnimationConfig
import rs.lib.mp.spine.SpineObject
import kotlin.math.max
import kotlin.math.min

class CoffeeScene: GrandpaBase("grandpa_coffee"), EventListener {
    private var rainStarted = false
    private var cupObject: ActorHandle? = null
    /**
     * onUpdate draws indices with nextInt(1, 4), so only entries 1 to 3 are picked at random; the
     * sit animation at index 0 is not among them.
     */
    private val idleAnimations = arrayOf(
        "bench/bench_sit",
        "coffee/idle",
        "coffee/idle2",
        "coffee/idle_sniff",
    )

    private fun spineObject(): SpineObject? = cupObject?.getSpineObject()

    override fun onCreate() {
        super.onCreate()
        // Track 1 starts at alpha 0, so the walk overlay stays hidden until onFrame raises it from
        // the animator's velocity.
        cupObject = spawnActor("cup_of_coffee", "idle", 1f) {
            spineObject()?.setDefaultMix(0.5f)
            spineObject()?.setAnimation(0, "idle", true)
            spineObject()?.setAnimation(1, "idle_walk", true)?.setAlpha(0f)
        }
    }

    override fun onLoad() {
        getAnimator().setEnabled(false)
        occupiedObjects.add(village.seatObject())
        getBody().setModelScale(0.65f)
        setStep(1)
        // The x offset comes from the layout position for the camera, and the y offset is a fixed
        // 65.
        val moveOffset = Vector2(village.layout().xOf(camera), 65f)
        when {
            isStepDone(1) -> {
                showCupAt(34, moveOffset)
            }

            else -> {
                setLayer()
                val action = MoveOffsetAction(34, script.Move.Mode.MOVE_OFFSET)
                action.setOffset(moveOffset)
                addAction(action)
            }
        }

        addAction(SitAnimation())
        addAction(ActionAnimation("coffee/idle_sniff"))
        showCup(2)

        eventBus.addListener("rain", this)

        eventBus.dispatch(Event("grandpa_coffee", this, isReflective = true))
    }

    override fun isSleepAllowed(): Boolean {
        return weather.isSunny()
    }

    override fun onUpdate() {
        when {
            // The exit chain is queued in order: get up, wait, end, the scene's finish action,
            // then FinishAction.
            rainStarted || progress > 180 -> {
                addAction(GetUpAnimation())
                addAction(WaitAction(2))
                addAction(EndAction())
                addAction(createFinishAction())
                addAction(FinishAction())
            }

            else -> addAction(ActionAnimation(idleAnimations[getRandom().nextInt(1, 4)]))
        }
    }

    override fun onFrame(dt: Long) {
        super.onFrame(dt)
        val state = spineObject()?.state
        val trackEntry = state?.getCurrent(1)
        if (trackEntry != null) {
            // The alpha is the speed divided by 1.5, clamped to 0..1. For example, speed 0.75
            // gives 0.5, and any speed of 1.5 or more gives 1, so the walk layer is fully visible
            // only while moving fast enough.
            trackEntry.setAlpha(min(max(getAnimator().velocity().length() / 1.5f, 0f), 1f))
        }
    }

    private fun showCup(i: Int) {
        actors.clearCup()
        // The cup is placed at index i with a (10, 0) offset after any previous cup has been
        // cleared.
        actors.placeActor(i, 1, "cup_of_coffee", null, 1f, 1f, Vector2(10f, 0f), Vector2(0f), 0f, 0f)
    }

    override fun getWalkAnimation(walkAnim: String, isDensityOne: Boolean): String? {
        // The sit animation walks with "rotation/0" only when isDensityOne is true; otherwise it
        // has no walk animation.
        if (walkAnim == "bench/bench_sit") return if (isDensityOne) "rotation/0" else null
        return super.getWalkAnimation(walkAnim, isDensityOne)
    }

    override fun getTransitionTime(cur: String, next: String): Float {
        // Repeating the sit blends over 0.1 s, and switching into the sit or the sniff cuts with
        // no blend.
        if (cur == next && cur == "bench/bench_sit") return 0.1f
        val noTransitionSet = listOf(
            "bench/bench_sit",
            "coffee/idle_sniff"
        )
        if (noTransitionSet.contains(next)) return 0f
        return super.getTransitionTime(cur, next)
    }

    inner class SitAnimation: BaseAction() {
        private val label = "sit"

        override fun label(): String {
            return label
        }

        override fun update(t: Float) {
            applyTime(0, t)
            applyProgress(t)
        }

        override fun onStart() {
            spine.setAnimation(0, "bench/bench_sit", false)
        }
    }

    /**
     * Each ActionAnimation clears the cup before it plays. The rain handler removes queued
     * instances of this type.
     */
    inner class ActionAnimation(private val animName: String): BaseAction() {
        private val label = "action($animName)"

        override fun label(): String {
            return label
        }

        override fun update(t: Float) {
            applyTime(0, t)
            applyProgress(t)
        }

        override fun onStart() {
            actors.clearCup()
            spine.setAnimation(0, animName, false)
        }
    }

    inner class GetUpAnimation: BaseAction() {
        private val label = "getup"

        override fun label(): String {
            return label
        }

        override fun update(t: Float) {
            applyTime(0, t)
            applyProgress(t)
        }

        /**
         * Getting up puts the cup back before the sit animation starts with the AnimationConfig
         * flags.
         */
        override fun onStart() {
            showCup(2)
            spine.startAnimation(0, AnimationConfig("bench/bench_sit", false, false, true))
        }
    }

    fun onRainEvent(e: Event) {
        when (e.type()) {
            "rain" -> {
                rainStarted = true
                // Pending idles are removed so that none of them play before the run that is
                // queued next.
                actionQueue.removeIf { it is ActionAnimation }
                addAction(RunAction("run"))
            }
        }
    }

    override fun onDispose() {
        cupObject?.dispose()
        actors.removeActor("cup_of_coffee")
        eventBus.removeListener(this)
        eventBus.setState("grandpa_coffee")
        super.onDispose()
    }

    override fun onEvent(e: Any) {
        // The cast throws ClassCastException for any payload that is not an Event.
        onRainEvent(e as Event)
    }

    companion object
}
