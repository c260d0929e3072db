/*
 * Plays a shaman dance for grandpa with a tambourine prop, and is enabled only when it is not
 * raining and not winter. onEnter loads the dance sound, attaches the tambourine, places grandpa
 * or walks him to a random spot, queues the start, idle and dance scripts, and then subscribes to
 * "rain" events. onEvent swaps the remaining dance for a finish sequence. onLeave unsubscribes,
 * detaches the prop and stops the sound. onEnter must run before onEvent or onLeave, because it
 * initialises the lateinit sound.
 */
package app.grandpa

import actor.ActorHandle
import audio.SoundHandle
import config.Settings
import event.EventBus.Event
import event.EventBus.Listener
import geom.Vec2
import script.ClearAction
import script.RestAction
import script.SceneAction
import script.TrackAction
import script.WalkToAction

class GrandpaShamanScene : GrandpaBase("grandpa_shaman"), Listener<Event> {
    private lateinit var sound: SoundHandle
    /**
     * onEvent and mapWalkAnimation check names against this list to tell whether grandpa is in a
     * shaman animation.
     */
    private val shamanAnimations = arrayOf("schaman/start", "schaman/finish", "schaman/idle", "schaman/dance", "joy/joy_jump")

    override val isEnabledInSeason: Boolean
        get() = !weather.isRaining() && season != "winter"

    override fun addScripts() {
        addScript(SceneAction("schaman/finish"))
        // The listener moves the tambourine to track 2. showTambourine always detaches "buben"
        // before attaching it, so each call replaces the prop.
        addSpineListener {
            showTambourine(2)
        }
        addScript(TrackAction(2))
        addScript(ClearAction())
        addScript(makeLoopScript())
        addScript(RestAction())
    }

    override fun setupBubbleActor() {
        super.setupBubbleActor()
        // The actor starts hidden and is added to the village only after its skeleton loads. The
        // add is skipped if the village was disposed in the meantime.
        val tambourine = ActorHandle(village).apply {
            setVisible(false)
            name = "buben"
            setLibrary("grandpa")
            setGroup("grandpa")
            loadSkeletons(arrayOf("buben.skel"))
            setAnimationName("animation")
        }
        tambourine.setScale(1f)
        tambourine.onLoaded {
            if (village.isDisposed) return@onLoaded
            village.addChild(tambourine)
        }
    }

    private fun showTambourine(track: Int) {
        getBody().detachProp("buben")
        getBody().attachProp(track, 1, "buben", null, 0f, 1f, tambourineOffset)
    }

    override fun onEnter() {
        sound = soundPlayer.load("village/shaman.ogg").apply {
            prepare()
        }

        setLayer(2)

        showTambourine(1)
        // nextFloat is in [0, 1), so the random value passed to Vec2 lies in [0, 50).
        val target = Vec2(getRandom().nextFloat() * 50)
        // With flag 1 set, grandpa is placed at the target at once; otherwise he walks there once loaded.
        if (isFlagSet(1)) {
            getActor().setWorldPositionXZ(target)
        } else {
            ensureLoaded()
            addScript(WalkToAction(target))
        }
        if (!Settings.reducedMotion) {
            addScript(SceneAction("schaman/start"))
            addScript(SceneAction("schaman/idle"))
        }
        addScript(SceneAction("schaman/dance").also {
            if (!Settings.reducedMotion) {
                // When reduced motion is off, the dance track starts at time 60 / 30 = 2.
                it.onTrackStart = { track ->
                    track.setTrackTime(60 / 30f)
                }
            }
            // The "snd" spine event plays the sound prepared in onEnter, so the sound follows the
            // animation.
            it.onTrackEvent = { name ->
                if (name == "snd")
                    soundPlayer.play(sound)
            }
        })
        if (weather.hasPrecipitation())
            addScript(SceneAction("schaman/idle"))

        eventBus.addListener("rain", this)
    }

    // Rain ends the dance while one of the shaman animations is playing
    override fun onEvent(event: Event) {
        // The follow-up matches the tail queued in addScripts, with a joy jump added, and it
        // halves the rig weight.
        if (event.name == "rain" && shamanAnimations.contains(getSpineObject().animationNames[0])) {
            sound.stop()
            addScript(SceneAction("schaman/finish"))
            addScript(SceneAction("joy/joy_jump"))
            addScript(TrackAction(2))
            addScript(ClearAction())
            addScript(makeLoopScript())
            addScript(RestAction())
            grandpaRig.weight = 0.5f
        }
    }

    override fun onLeave() {
        // Unsubscribing first stops rain from queueing scripts after the scene is left.
        eventBus.removeListener(this)
        getBody().detachProp("buben")
        sound.stop()
    }

    /**
     * For shaman animations, this returns "rotation/0" when shouldClose is true and null
     * otherwise. Every other name goes to the base mapping.
     */
    override fun mapWalkAnimation(walkAnim: String, shouldClose: Boolean): String? {
        return when {
            shamanAnimations.contains(walkAnim) -> {
                if (shouldClose) "rotation/0" else null
            }
            else -> super.mapWalkAnimation(walkAnim, shouldClose)
        }
    }

    companion object {
        private val tambourineOffset = Vec2(0f, -25f)
    }
}
