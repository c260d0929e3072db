/*
 * Drives grandma's knitting at the bench. onStart queues the entry clips unless she is already in
 * pose 1, then builds a KnitInteraction shared by her body and the cat, so it must run before
 * onQueueEmpty reads that lateinit field. Whenever the queue empties, the interaction starts if it
 * is unfinished and the cat has reached its animation state. Otherwise one idle knitting loop is
 * queued and counted, and once the count passes maxIdleCount the closing clips, a looping bench
 * behavior and an exit follow.
 */
package app.grandpa

import cat.Cat
import character.BehaviorScript
import config.ActorScales
import core.Script
import grandma.GrandmaScript
import interaction.KnitInteraction
import kotlin.random.Random
import script.Exit
import village.KnittingBench
import village.PullUpBehavior
import village.VillageActor

class GrandmaKnit : GrandmaScript("grandma_knit") {
    private var idleCount = 0
    private lateinit var knitInteraction: KnitInteraction
    private var maxIdleCount = 10
    /**
     * Drawn once per script, so about half of the runs end with the fatality clip.
     */
    private var useFatality = Random.nextFloat() < 0.5

    private fun playEndAnimation() {
        queueAnimation(if (useFatality) "bench/knitting/fatality" else "bench/knitting/end")
        queueAnimation("bench/end")
        val bench = KnittingBench()
        bench.setLoop(true)
        enqueueBehavior(BehaviorScript(bench))
        enqueue(Exit())
    }

    private fun getCat(): Cat = village.getCat()

    override fun acceptsBaseAnim(baseAnim: String): Boolean = false

    override fun onQueueEmpty() {
        var createInteraction = false
        if (knitInteraction.getState() != KnitInteraction.State.FINISH) {
            val s = knitInteraction.getAnimationName()
            if (!getCat().isInState(s)) {
                getCat().enterState(s)
            }
            // Throws IllegalStateException unless grandma's body is already playing the
            // interaction's animation.
            check(getGrandmaBody().getCurrentAction() == s)
            if (getCat().getCurrentState() == s) {
                createInteraction = true
            }
        }
        if (createInteraction) {
            startInteraction(knitInteraction)
            return
        }
        queueAnimation("bench/knitting/default")
        // With maxIdleCount at 10, the eleventh idle loop is the one that also queues the ending.
        idleCount++
        if (idleCount > maxIdleCount) playEndAnimation()
    }

    override fun onStart() {
        getGrandmaBody().resetState()
        setFacing(1)
        if (!isInPose(1)) {
            queueAnimation("bench/start")
            queueAnimation("bench/knitting/start")
        }
        knitInteraction = KnitInteraction(getGrandmaBody(), getCat())
        getGrandmaBody().setInteraction(knitInteraction)
    }

    class GrandmaDescriptor : PullUpBehavior() {
        init {
            setSpot(34)
            setScale(ActorScales.getScales().getValue(VillageActor.GRANDMA).toFloat())
            setDuration(65f)
            setActive(true)
        }

        override fun createScript(): Script = GrandmaKnit()
    }

    companion object
}
