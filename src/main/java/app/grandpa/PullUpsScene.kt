/*
 * Stages a grandpa pull-up routine on a branch. playSequence queues PullUpAction clips, and two
 * head hooks attach the grandpa to the branch actor before the real attempt and detach him after
 * it. cleanup detaches him if he is still attached when the sequence is cut short.
 */
package app.grandpa

import actor.ActorHandle
import actions.SceneAction
import config.AppFlags
import rng.Rng
import rng.WeightedPicker
import scene.ParentScene
import village.PullUpBehavior
import village.Stage

class PullUpsScene : GrandpaBase("grandpa_pullups") {
    /**
     * The helper is built on the first call, so its layer, offset, repeat and flip settings are
     * applied once and the same instance is returned afterwards.
     */
    override fun getStage(): Stage = helperLazy
    private val helperLazy: PullUpHelper by lazy { PullUpHelper() }

    init {
        setLayoutName("activity_pullups")
    }
    private fun onSceneStart(parentScene: ParentScene) {
        actor.whenReady { onSceneLoad(it) }
    }
   private fun onSceneLoad(loaded: ActorHandle)
    {
        actor.attach(grandpa,
            "branch_behind_trunk",
            "branch_behind_trunk",
            40f,
            170f
        )
    }
    private fun removeBranch(parentScene: ParentScene) {
        actor.detach(grandpa)
    }
   /**
    * This reads sceneOwner on every access and is never cached.
    */
   @get:JvmName("getSceneActor") private val actor: ActorHandle get() =  sceneOwner.actorHandle
    private inner class PullUpHelper : PullUpBehavior() {

        init {
            setLayer(8)
            setOffsetY(-1f)
            setRepeat(1)
            setFlipped(true)
        }

        override val parentScene: ParentScene
            get() = this@PullUpsScene
    }
    inner class PullUpAction(private val animName: String) : SceneAction(animName)
    {
        override  fun playAnimation()
        {
            super.playAnimation()
            // This runs after the base call, so this clip, on track 0 with looping off, is the one
            // left set.
            actor.getSpineObject().setAnimation(0, animName, false)
        }
    }
    override fun playSequence()
     {
        // Failed starts before the real attempt; the count is picked by weight
        val value = WeightedPicker(arrayOf(0.5f to 0, 0.2f to 1, 0.1f to 2, 0.05f to 3)).pick()
        // Debug builds queue no failed starts. Otherwise value + 1 are queued, so a pick of 2
        // gives three start_fail clips and there is always at least one.
        if (!AppFlags.DEBUG) {
            repeat(value + 1) {
                add(PullUpAction("pull_up/start_fail"))
            }
        }
        // The grandpa is attached only after the failed starts, so he hangs from the branch from
        // the real start onward.
        head { onSceneStart(it) }
        add(PullUpAction("pull_up/start"))
        val randomCount = Rng.randomLong(2, 20)
        // One more than the draw: a draw of 5 queues six default reps.
        repeat(randomCount.toInt() + 1) {
            add(PullUpAction("pull_up/default"))
        }
        add(PullUpAction("pull_up/fail"))
        add(PullUpAction("pull_up/end"))
        // This comes after end and mirrors the earlier attach.
        head { removeBranch(it) }
        endSequence()
    }
    override fun cleanup() {
        if (actor.isAttached(grandpa)) {
            actor.detach(grandpa)
        }
    }

    companion object
}
