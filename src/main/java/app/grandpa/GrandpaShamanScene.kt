package app.grandpa

import actor.ActorHandle
import audio.SoundHandle
import config.Settings
import event.Events.Event
import event.Events.EventListener
import math.Vec2
import script.ClearAction
import script.RestAction
import script.SceneAction
import script.TrackAction
import script.WalkToAction

class GrandpaShamanScene : GrandpaBase("grandpa_shaman"), EventListener<Event> {
    private lateinit var sound: SoundHandle
    private val shamanAnimations = arrayOf("schaman/start", "schaman/finish", "schaman/idle", "schaman/dance", "joy/joy_jump")

    override val isEnabledInSeason: Boolean
        get() = !sceneData.stats.weather.isRaining && season != "winter"

    override fun addScripts() {
        addScript(SceneAction("schaman/finish"))
        addSpineListener {
            showBubble(2)
        }
        addScript(TrackAction(2))
        addScript(ClearAction())
        addScript(makeLoopScript())
        addScript(RestAction())
    }

    override fun setupBubbleActor() {
        super.setupBubbleActor()
        val b = ActorHandle(spineStage).apply {
            isVisible = false
            name = "buben"
            setAtlasFolder("grandpa")
            setTextureFolder("grandpa")
            loadSkeletons(arrayOf("buben.skel"))
            setInitialAnimation("animation")
        }
        b.scale = 1f
        b.onLoaded {
            // Loading may finish after the stage is disposed, so the actor is not added then.
            if (stage.isDisposed) return@onLoaded
            stage.root.addChild(b)
        }
    }

    private fun showBubble(track: Int) {
        bubbleActor.clearTracks()
        bubbleActor.playAnimation(track, 1, "buben", null, 0f, 1f, bubbleOffset)
    }

    override fun onEnter() {
        sound = stage.audioManager.loadSound("village/shaman.ogg").apply {
            prepare()
        }

        setLayer(2)

        showBubble(1)
        val x = Vec2(random.range(50).value())
        // With flag 1 set, grandpa is placed at x at once; otherwise he walks there once loaded.
        if (isFlagSet(1)) {
            moveTo(x)
        } else {
            ensureLoaded()
            addScript(WalkToAction(x))
        }
        if (!Settings.reducedMotion) {
            addScript(SceneAction("schaman/start"))
            addScript(SceneAction("schaman/idle"))
        }
        addScript(SceneAction("schaman/dance").also {
            if (!Settings.reducedMotion) {
                // 60 / 30f is 2, so the dance starts 2 seconds into its track; with reduced motion
                // it plays from the start.
                it.onTrackStart = { track ->
                    track.trackTime = 60 / 30f
                }
            }
            it.onTrackEvent = { name ->
                if (name == "snd")
                    village.play(sound)
            }
        })
        if (weatherSystem.isWet())
            addScript(SceneAction("schaman/idle"))

        events.addListener("rain", this)
    }

    // Rain ends the dance while one of the shaman animations is playing
    override fun onEvent(event: Event) {
        // Only reacts while the first animation is a shaman one, so rain at other times leaves the
        // script queue alone.
        if (event.name == "rain" && shamanAnimations.contains(spine.animationNames[0])) {
            music.stop()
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
        // Stops rain events reaching this scene after it is left.
        events.removeListener(this)
        bubbleActor.removeAnimation("buben")
        // sound is lateinit and set only in onEnter, so onLeave before onEnter would throw.
        sound.stop()
    }

    override fun mapWalkAnimation(walkAnim: String, shouldClose: Boolean): String? {
        return when {
            // Shaman animations map to "rotation/0" when closing and to no walk animation
            // otherwise.
            shamanAnimations.contains(walkAnim) -> {
                if (shouldClose) "rotation/0" else null
            }
            else -> super.mapWalkAnimation(walkAnim, shouldClose)
        }
    }

    companion object {
        private val bubbleOffset = Vec2(0f, -25f)
    }
}
