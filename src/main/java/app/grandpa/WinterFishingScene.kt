/*
 * Runs an ice-fishing scene. onLoad loads four sounds, dispatches the "fishing" state, and either
 * resumes at spot 40 or places the bucket and queues a wait plus the start, drill and start_2
 * animations. Each onUpdate then either queues the finish chain after progress 180, keeps sleeping
 * while "fishing_sleep" holds, or picks at random among idle, starting sleep, a failed catch and a
 * successful one. ActionAnimation and FishingFailAnimation attach a fish or trash to skeleton
 * slots and turn spine events into sounds, and onPrepare resets those slots before each action. An
 * interaction request that arrives during sleep is answered and sets interactionRequested, which
 * keeps every later update asleep.
 */
package app.grandpa

import action.BaseAction
import action.EndAction
import action.FinishAction
import action.SceneAction
import action.WaitAction
import event.EventBus.Event
import event.EventBus.EventListener
import graphics.ColorTransformUtil
import graphics.Interpolator
import interaction.Interaction
import math.Color
import math.MathUtil
import geom.Vector2
import actor.ActorHandle
import scene.SceneUtils
import script.SceneControl
import sound.Sound
import kotlin.random.Random

class WinterFishingScene: GrandpaBase("grandpa_winter_fishing"), EventListener {
    /**
     * Once set by an answered interaction request, this keeps onUpdate choosing SleepAnimation
     * whenever "fishing_sleep" holds.
     */
    private var interactionRequested = false
    private lateinit var soundFloat: Sound
    private lateinit var soundFishBucket: Sound
    private lateinit var soundDrinkingCola: Sound
    private lateinit var soundCan: Sound
    /**
     * Set when a success animation starts. The update of the same animation reads it to decide on
     * the gold-fish glow.
     */
    private var fishName = ""

    override fun onLoad() {
        soundFloat = village.soundManager().load("village/float.ogg")
        soundFishBucket = village.soundManager().load("village/fish_bucket.ogg")
        soundDrinkingCola = village.soundManager().load("village/drinking_cola.ogg")
        soundCan = village.soundManager().load("village/can.ogg")
        eventBus.dispatch(SceneControl.StateEvent("fishing"))

        when {
            isStepDone(1) -> {
                goToSpot(40)
                setStep(1)
            }

            else -> {
                // The bucket stands beside the hole until the start animation removes it in
                // onStart.
                actors.placeActor(2, 2, "bucket", null, 0f, 1f, Vector2(0f, -40f))
                setLayer()

                addAction(WaitAction(40))
                addAction(SceneUtils.LayerAction(1))
                addAction(ActionAnimation("winter_fishing/start"))
                addAction(ActionAnimation("winter_fishing/drill_hole"))
                addAction(ActionAnimation("winter_fishing/start_2"))
            }
        }
    }

    override fun isSleepAllowed(): Boolean {
        return !weather.isRaining() && season == "winter"
    }

    override fun isActionAnimationAllowed(baseAnim: String): Boolean {
        return false
    }

    override fun onUpdate() {
        if (progress > 180) {
            eventBus.setState("fishing")
            finishSequence()
            return
        }

        if (eventBus.hasState("fishing_sleep")) {
            // While sleeping, there is an 80% chance to keep sleeping; it is 100% once
            // interactionRequested is set. Otherwise finishSleep runs and the same pass goes on to
            // the random choice below.
            if (interactionRequested || Random.nextFloat() < 0.8f) {
                addAction(SleepAnimation())
                return
            }

            finishSleep()
        }

        when {
            // Each branch draws its own number, so the chances chain. Idle is 0.5 and sleep start
            // is 0.5×0.3 = 0.15. A fail is 0.5×0.7×0.3 = 0.105, of which 30% (about 0.03) is the
            // cola variant. Success takes the remaining 0.245.
            Random.nextFloat() < 0.5f -> {
                addAction(ActionAnimation("winter_fishing/idle"))
            }

            Random.nextFloat() < 0.3f -> {
                startSleep()
            }

            Random.nextFloat() < 0.3f -> {
                if (Random.nextFloat() < 0.3f) {
                    addAction(FishingFailAnimation("winter_fishing/fail_cola"))
                } else {
                    addAction(FishingFailAnimation("winter_fishing/fail"))
                }
            }

            else -> {
                addAction(ActionAnimation("winter_fishing/success"))
            }
        }
    }

    private fun finishSequence() {
        addAction(ActionAnimation("winter_fishing/finish"))
        addAction(WaitAction(2))
        addAction(EndAction())
        addAction(createFinishAction())
        addAction(FinishAction())
    }

    private fun finishSleep() {
        eventBus.setState("fishing_sleep")
        playAnimation("winter_fishing/sleep/finish")
    }

    private fun startSleep() {
        eventBus.dispatch(SceneControl.StateEvent("fishing_sleep"))
        playAnimation("winter_fishing/sleep/start")
    }

    override fun getTransitionTime(cur: String, next: String): Float {
        val noTransitionSet = listOf(
            "winter_fishing/start",
            "winter_fishing/success",
            "winter_fishing/fail",
            "winter_fishing/fail_cola",
        )
        // The listed animations start with no blend from the previous one.
        if (noTransitionSet.contains(next)) return 0f
        return super.getTransitionTime(cur, next)
    }

    inner class ActionAnimation(private val animationName: String): BaseAction() {
        private val label = "action($animationName)"

        override fun label(): String {
            return label
        }

        override fun update(t: Float) {
            if (animationName == "winter_fishing/success") {
                if (fishName == "gold_fish") {
                    val entry = checkNotNull(getBody().getTracks()[0])
                    val fishAlpha = Interpolator.interpolate(progress, 60f, 0.5f)
                    val fishLight = ColorTransformUtil.colorTransform(skeleton.requestColorTransform())
                    stage.lighting().applyColor(fishLight, camera.getDistanceMeters(), "light")
                    val fishTransform = ColorTransformUtil.multiply(fishLight, Color(1f, 1f, 1f, fishAlpha))
                    val trackTime = entry.getTrackTime()
                    // Before 185/30 s (about 6.17 s) of track time, the fish slot gets the lit
                    // transform, and the glare slot gets the same transform at 75% alpha.
                    if (trackTime < 185/30f) {
                        val glareTransform = ColorTransformUtil.multiply(fishTransform, Color(1f, 1f, 1f, 0.75f))
                        skeleton.setSlotColorTransform("fish", fishTransform, true)
                        skeleton.setSlotColorTransform("fx_0003_glare_3", glareTransform, true)
                    }

                    // alphaPhase rises from 0 at 64/30 s of the track to 1 at 213/30 s.
                    val alphaPhase = MathUtil.ramp(trackTime, 64/30f, 213/30f)
                    val glareTransform = skeleton.requestColorTransform()
                    // The glow's strength is fishAlpha × alphaPhase × 0.5. At full fishAlpha and
                    // phase 1, the alpha is 0.5, so the lines below add 0.5, 0.45 and 0.15 to the
                    // red, green and blue terms.
                    val glareColor = Color(1f, 0.9f, 0.3f, fishAlpha * alphaPhase * 0.5f)
                    stage.lighting().applyColor(glareTransform, camera.getDistanceMeters(), "ground")
                    glareTransform[0] += glareColor.rgba()[0] * glareColor.rgba()[3]
                    glareTransform[1] += glareColor.rgba()[1] * glareColor.rgba()[3]
                    glareTransform[2] += glareColor.rgba()[2] * glareColor.rgba()[3]

                    skeleton.applyColorTransform()
                }
            }

            applyTime(0, t) {
                // The bucket goes back next to the hole once the finish animation is done
                if (animationName == "winter_fishing/finish") {
                    actors.placeActor(2, 2, "bucket", null, 0f, 1f, Vector2(0f, -40f))
                }
            }
        }

        override fun onStart() {
            // checkNotNull throws IllegalStateException if setAnimation returns no track entry, so
            // the listener below always has an entry.
            val entry = checkNotNull(spine.setAnimation(0, animationName, false))
            when (animationName) {
                "winter_fishing/start" -> {
                    actors.removeActor("bucket")
                }

                "winter_fishing/success" -> {
                    fishName = Catalog.fish().random(Random)
                    // The twitch loop starts playing as soon as it loads and is played again on
                    // each "snd" event.
                    val fishTwitch = village.soundManager().load("village/fish_twitch_loop.ogg").also { it.play() }
                    entry.listener = { _, type, _, name ->
                        if (type == 5) {
                            when (name) {
                                "water_catch" -> soundPlayer.play(soundFloat, volume = 2f)
                                "snd" -> soundPlayer.play(fishTwitch, volume = 2f)
                                "bucket" -> soundPlayer.play(soundFishBucket, volume = 4f)
                            }
                        }
                    }
                    skeleton.setAttachment("fish", fishName)

                    // The last fish in the catalog also swaps the glare slot to the
                    // "fx_0003_glare_1" attachment.
                    if (fishName == Catalog.fish().last()) {
                        skeleton.setAttachment("fx_0003_glare_3", "fx_0003_glare_1")
                    }

                }
            }
        }
    }

    inner class FishingFailAnimation(private val animationName: String): SceneAction(animationName) {
        private val label = "fishingFail"

        override fun label(): String {
            return label
        }

        override fun onStart() {
            super.onStart()
            // The cola variant always shows "cola". Other fails pick a random trash name, which
            // also decides below whether the can sound plays.
            val trashName = if (animationName == "winter_fishing/fail_cola") "cola" else Catalog.trash().random(Random)
            skeleton.setAttachment("garbage", trashName)
            // Without a current entry, the fail animation still plays but hooks no sounds.
            val entry = currentEntry ?: return
            entry.listener = { _, type, _, eventName ->
                if (type == 5) {
                    when (eventName) {
                        "water_catch" -> soundPlayer.play(soundFloat, volume = 2f)
                        "throw" -> soundPlayer.play(village.soundManager().load("village/eeh.ogg"), volume = 1f)
                        "drinking_cola" -> soundPlayer.play(village.soundManager().load("village/drinking_cola.ogg"), volume = 2f)
                    }
                }
                if (type == 2 && (trashName == "banka" || trashName == "cola")) {
                    soundPlayer.play(soundCan, volume = 1f)
                }
            }
        }
    }

    inner class SleepAnimation: SceneAction("winter_fishing/sleep/default") {
        private val label = "winter_fishing/sleep/default"

        override fun label(): String {
            return label
        }

        override fun onStart() {
            // The snore starts before the base SceneAction begins the sleep animation.
            soundPlayer.playSound("snore.ogg")
            super.onStart()
        }
    }

    override fun onPrepare(v: BaseAction) {
        // This runs before each action starts, so a fish, trash or glare attachment from the
        // previous action is reset before the next action sets its own.
        skeleton.setAttachment("garbage", "")
        skeleton.setAttachment("fish", "")
        skeleton.setAttachment("fx_0003_glare_3", "")

        super.onPrepare(v)
    }

    override fun onCreate() {
        super.onCreate()
        // The bucket is built hidden and joins the actor layer only once its skeleton is ready.
        // The isDisposed check keeps a late callback from adding it after the village is gone.
        val bucket = ActorHandle(stage)
        bucket.setVisible(false)
        bucket.name = "bucket"
        bucket.setGroup("grandpa")
        bucket.setCategory("grandpa")
        bucket.loadSkeletons(arrayOf("bucket.skel"))
        bucket.setSkin("animation")
        bucket.setScale(1f)
        bucket.onReady { _ ->
            if (!village.isDisposed) {
                village.actorLayer().addChild(bucket)
            }
        }
    }

    fun onInteractionEvent(e: Event) {
        if (e.type() == "interaction_request") {
            // checkNotNull throws if the request has no sender.
            val sender = checkNotNull(e.sender())
            if (sender is Interaction) {
                // An interaction request outside the sleep state is left unanswered.
                if (!eventBus.hasState("fishing_sleep")) return
                interactionRequested = true
                // The response carries 1 and is dispatched only for Interaction senders during
                // sleep.
                eventBus.dispatch(Event("interaction_response", this, 1))
            }
        }
    }

    /**
     * This undoes the listener added in onSubscribe, so requests stop reaching onEvent.
     */
    override fun onUnsubscribe() {
        eventBus.removeListener(this)
    }

    override fun onEvent(e: Any) {
        // The cast throws ClassCastException for any payload that is not an Event.
        onInteractionEvent(e as Event)
    }

    override fun onSubscribe() {
        eventBus.addListener("interaction_request", this)
    }

    companion object
}
