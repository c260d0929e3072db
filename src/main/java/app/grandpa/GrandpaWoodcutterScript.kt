/*
 * Runs a woodcutting routine. doStart queues a start clip, 8 to 14 random chop rounds with
 * optional idles and sweats, a finish clip and firewood collection, followed by a turn, a pause, a
 * move to location 2, the return and an idle. A rain listener is registered in doStart and removed
 * in doFinish; when rain arrives, it prunes the pending chop clips. A separate firewood actor is
 * created on attach, and the collect action attaches a firewood prop to the body when its clip
 * ends. The animator subclass retints the shared slots each time an animation is set.
 */
package app.grandpa

import action.Action
import action.IdleAction
import script.Move as MoveAction
import action.PauseAction
import action.SceneAction
import action.StopAction
import actor.ActorHandle
import actor.AnimationData
import color.ColorTransform
import core.Script
import creature.CreatureScript
import event.EventBus.Event
import event.EventBus.EventListener
import geom.Vec2
import rs.lib.mp.spine.SpineTrackEntry
import village.PullUpBehavior
import village.SpineAnimator
import village.VillageScript
import village.WalkScript
import kotlin.math.sqrt
import kotlin.random.Random

class GrandpaWoodcutterScript(
) : GrandpaBase("grandpa_woodcutter"), EventListener {

    /**
     * The walk behavior is built on first access to walkScript, not at construction.
     */
    private val lazyWalk = lazy { createWalk() }
    override val walkScript: WalkScript get() = lazyWalk.value
    override fun doInit() {
        // disabled
    }
    inner class ChopWoodAction(
        private val animName: String,
        private val soundName: String
    ) : SceneAction(animName) {
        override fun start() {
            val track = getAnimator().play(0, animName, false)

            // The chop sound is triggered by the "snd" event of the animation
            track?.listener = { _, type, _, eventName ->
                if (type == 5 && eventName == "snd") {
                    soundPlayer.playSound(soundName)
                }

            }

        }
    }
    inner class CollectFirewoodAction : Action() {

        private val label = "collect"
        override fun getName(): String {
            return label
        }

        /**
         * The firewood prop is attached only in the completion callback, once the collect clip on
         * track 0 ends.
         */
        override fun tick(f1: Float) {
            completeOnTrackEnd(0, f1) {

                getBody().attachProp(1, 3, "firewood", null, 0f, 1f, Vec2(0f), Vec2(-10f, -91f), 0.5f)
            }
        }

        override fun start() {
            getAnimator().play(0, "woodcutter/choop_wood_collect", false)
            val location = getLocations().getLocation(35)
            val pos = location.getPosition().getValues()
            // Pseudo-Z comes from location 35's second coordinate plus 1, which draws the body
            // just in front of that spot.
            getBody().setPseudoZ(pos[1] + 1f)

        }
    }

    override fun onEvent(o: Any) {
        handleRain(o as Event)
    }

    fun handleRain(event: Event) {
        // Rain cancels the remaining chopping animations; the finish still plays
        if (event.getType() == "rain") {
            // CollectFirewoodAction is a plain Action and is not removed, so collection still
            // happens after rain.
            actionQueue.removeAll {
                (it is SceneAction || it is ChopWoodAction) && it.getName() != "woodcutter/choop_wood_finish"
            }
        }
    }

    override fun onAttach() {
        super.onAttach()

        addFirewoodObject()
    }

    private fun createWalk(): WoodcutterWalk = WoodcutterWalk()

    private val spineSetup = WoodcutterSpineSetup(this)

    override fun getAnimator(): WoodcutterSpineSetup {
        return spineSetup
    }

    /**
     * Undoes what doStart and CollectFirewoodAction set: the rain listener, the firewood prop and
     * the pseudo-Z override, which is reset to NaN.
     */
    override fun doFinish() {
        eventBus.removeListener(this)
        getBody().detachProp("firewood")
        getBody().setPseudoZ(Float.NaN)
       }

    override fun doStart() {
        eventBus.addListener("rain", this)
        addAction(SceneAction("woodcutter/choop_wood_start"))
        // The upper bound is exclusive, giving 8 to 14 rounds; each round draws 0..4, so each fail
        // clip has a 1/5 chance and a normal chop has 3/5.
        val rounds = Random.nextInt(8, 15)
        for (i in 0..<rounds) {
            when (Random.nextInt(0, 5)) {
                0 -> {
                    addAction(ChopWoodAction("woodcutter/choop_wood_fail", "chop_fail.ogg"))
                }

                1 -> {
                    addAction(ChopWoodAction("woodcutter/choop_wood_fail_2", "chop_fail.ogg"))
                }

                else -> {
                    addAction(ChopWoodAction("woodcutter/choop_wood", "chop.ogg"))
                    // && binds tighter than ||, so condition level 1 always idles after a chop,
                    // and level 2 idles with a 33% chance.
                    if (getCondition().getLevel() == 1 || getCondition().getLevel() == 2 && getRandom().nextFloat() < 0.33f) {
                        addAction(SceneAction("woodcutter/choop_wood_idle"))
                    }
                }
            }
            // Worse condition makes sweating likelier: factor 0.75 gives sqrt(0.25) * 0.5 = 0.25,
            // factor 1 gives 0, and factor 0 gives 0.5.
            val sweatChance = sqrt(1f - getCondition().getFactor()) * 0.5f
            if (getRandom().nextFloat() < sweatChance) {
                addAction(SceneAction("woodcutter/choop_sweat"))
            }
        }
        // make sure we finish with chop_wood_finish
        addAction(SceneAction("woodcutter/choop_wood_finish"))

        addAction(CollectFirewoodAction())
        addAction(CreatureScript.Turn(2))
        addAction(PauseAction(2))
        addAction(MoveAction(2, MoveAction.Mode.MOVE))
        addAction(StopAction())
        addAction(createReturnAction())
        addAction(IdleAction())
    }

    override fun getRotationAnimation(walkAnim: String, turnedHead: Boolean): String? {
        val animation = when (walkAnim) {
            "woodcutter/choop_wood_finish", "woodcutter/choop_wood_collect" -> "rotation/0"
            else -> super.getRotationAnimation(walkAnim, turnedHead)
        }
        return animation
    }

    private fun addFirewoodObject() {

        val firewoodActor = ActorHandle(village)

        firewoodActor.setVisible(false)

        firewoodActor.name = "firewood"
        firewoodActor.setLibrary("grandpa")
        firewoodActor.setGroup("grandpa")
        firewoodActor.loadSkeletons(arrayOf("firewood.skel"))
        firewoodActor.setAnimationName(
            "animation",
        )
        firewoodActor.setScale(1f)
        // The actor is added only after its skeleton loads, and it is skipped if the scene was
        // disposed meanwhile.
        firewoodActor.onLoaded {
            if (!getScene().isDisposed) {
                getScene().addChild(firewoodActor)
            }
        }
    }

    /**
     * Looping pull-up behavior with duration 35, speed -1 and step 1, whose script is this
     * woodcutter script.
     */
    private inner class WoodcutterWalk : PullUpBehavior() {
        init {
            setDuration(35f)
            speed = -1f
            step = 1
            loop = true

        }

        override val script: Script
            get() = this@GrandpaWoodcutterScript
    }

    inner class WoodcutterSpineSetup(script: VillageScript) : SpineAnimator(script) {
        // Re-tints the shared slots every time an animation is set
        override fun setAnimation(track: Int, trackData: AnimationData): SpineTrackEntry? {
            // The base animator sets the animation first; the slot tints are applied afterwards,
            // and the track entry is returned unchanged.
            val result = super.setAnimation(track, trackData)
            // tint is 1 for skin "0" and -1 for any other skin.
            val tint = if (trackData.getSkin() == getSpineObject().getSkin("0")) 1f else -1f
            val slotNames = GrandpaBase.getTintedSlots()
            for (slotName in slotNames) {
                getSpineObject().setSlotColorTransform(slotName, ColorTransform.create(tint))
            }
            return result
        }
    }

    companion object
}
