/*
 * Drives the grandpa's idle wandering. initialize picks one of two point routes and either spawns
 * him or walks him to one of its points. playSequence then queues a walk to a route point and a
 * run of random mini-scene clips. A rain event from the EventBus replaces this with an umbrella
 * detour to point 2 that ends in a return and a Wait, the same ending used when the angle is above
 * 90. Mini-scene clips get their own speed and, when flipped, their own walk animation.
 */
package app.grandpa

import actions.Pause
import actions.PickPointAction
import actions.SceneAction
import actions.Wait
import event.EventBus
import rng.IndexPicker

class WanderScene : GrandpaBase("grandpa_wander"), EventBus.EventListener {
    private lateinit var points: Array<Int>
    private val randomIndex = IndexPicker(2)
    private var walkSpeed = 1f
    private val miniSceneAnims = arrayOf(
        "mini_scene/forgot_something",
        "mini_scene/it_seemed",
        "mini_scene/look_in_the_sky",
        "mini_scene/scratch_beard",
        "mini_scene/scratch_head",
        "mini_scene/pluck_a_flower",
        "mini_scene/thinkig_like_steve",
        "mini_scene/sweat"
    )

    override fun playSequence() {
        // Past 90 degrees the wander is skipped. The early return keeps the mini scenes out of
        // this sequence.
        if (angle > 90f) {
            add(PickPointAction(2))
            add(Pause())
            add(createReturnAction())
            add(Wait())
            return
        }
        add(PickPointAction(points))

        // This fires only while walking and on a draw above 0.7, so about three times in ten. The
        // same check runs again after the mini scenes.
        if (grandpaRig.isWalking && getRandom().nextFloat() > 0.7f) {
            add(SceneAction("mini_scene/sweat"))
        }

        // The count is drawn between 2 and 5, and each clip name comes from randomIndex.
        repeat(getRandom().nextInt(2, 5)) {
            val anim = miniSceneAnims[randomIndex.next(7)]
            add(SceneAction(anim))
        }

        if (grandpaRig.isWalking && getRandom().nextFloat() > 0.7f) {
            add(SceneAction("mini_scene/sweat"))
        }
    }

    override fun onEnter() {
        super.onEnter()
        playUmbrellaAnimation()
    }

    fun onRainEvent(event: EventBus.Event) {
        if (event.name != "rain") return
        // A rain already being handled, or a Wait in progress, is left alone, so repeated rain
        // events do not stack detours.
        if (currentState.kind in listOf(RainScene.RainTrigger::class, Wait::class)) return

        currentState.resetScene()
        add(UmbrellaOpenAnimation())
        add(PickPointAction(2))
        add(UmbrellaCloseAnimation())
        add(Pause())
        add(createReturnAction())
        add(Wait())
    }

    override fun getSpeedFor(index: Int, name: String): Float {
        return if (name in miniSceneAnims) {
            walkSpeed
        } else {
            super.getSpeedFor(index, name)
        }
    }

    override fun cleanup() {
        super.cleanup()
        eventBus.unsubscribe(this)
    }

    override fun onEvent(o: Any) {
        // The cast relies on the bus handing this listener only EventBus.Event objects.
        onRainEvent(o as EventBus.Event)
    }

    override fun initialize() {
        getAnimator().setSpeed(0.65f)
        // The route is drawn once here and reused by every later playSequence.
        points = if (getRandom().nextBoolean()) {
            arrayOf(8, 9, 34, 2, 3, 18)
        } else {
            arrayOf(1, 23, 0, 5)
        }
        // If slot 1 is inactive, the grandpa is spawned, with a stretch only when the rig is ready
        // and the body has not ended.
        if (!isActive(1)) {
            spawn()
            if (grandpaRig.isReady && !getBody().hasEnded()) {
                add(StretchAnimation())
            }
        } else {
            walkTo(points.random())
        }
        super.initialize()
        // Rain is subscribed after base setup, and cleanup unsubscribes it.
        eventBus.subscribe("rain", this)
    }

    override fun updateWalkSpeed(delta: Long) {
        // Mini scenes slow down as the rig speeds up
        walkSpeed = -0.2f * grandpaRig.speed + 0.7f
        super.updateWalkSpeed(delta)
    }

    override fun getWalkAnimation(walkAnim: String, flipped: Boolean): String? {
        // Flipped mini-scene clips use rotation/0 instead of the base lookup.
        return if (walkAnim in miniSceneAnims && flipped) {
            "rotation/0"
        } else {
            super.getWalkAnimation(walkAnim, flipped)
        }
    }

    companion object
}
