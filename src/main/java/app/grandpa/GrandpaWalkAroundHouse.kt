/*
 * Keeps grandpa circling the house with his umbrella animation playing. onStart sets walker speed
 * 10, sends him to spot 34 and queues phase 1. Each time the queue empties, a walk to spot 45 and
 * then to spot 11 is queued. Each walk ends in a smooth stop and a turn out and back through its
 * clips, with Wait(2) between the two halves.
 */
package app.grandpa

import actor.ActorHandle
import character.CharacterScript
import script.Move
import script.Stop
import script.Wait

class GrandpaWalkAroundHouse : GrandpaBase("grandpa_walk_around_house") {
    init {
        getLocomotion().setInertia(ActorHandle.Inertia.NO_INERTIA)
        setRepeating(true)
    }

    override fun onQueueEmpty() {
        enqueue(Move(45, Move.Mode.MOVE))
        enqueue(Stop().apply { setSmooth(true) })
        enqueue(CharacterScript.PlayAnimation("walk/0_to_from_45", "all"))
        // The extra true is passed only to the middle clip of each turn, the one played just
        // before the wait.
        enqueue(CharacterScript.PlayAnimation("walk/from_45_to_from_90", "all", true))
        enqueue(Wait(2))
        enqueue(CharacterScript.PlayAnimation("walk/from_90_to_from_45", "all"))
        enqueue(CharacterScript.PlayAnimation("walk/from_45_to_0", "all"))

        enqueue(Move(11, Move.Mode.MOVE))
        enqueue(Stop().apply { setSmooth(true) })
        enqueue(CharacterScript.PlayAnimation("walk/0_to_45", "all"))
        enqueue(CharacterScript.PlayAnimation("walk/45_to_90", "all", true))
        enqueue(Wait(2))
        enqueue(CharacterScript.PlayAnimation("walk/90_to_45", "all"))
        enqueue(CharacterScript.PlayAnimation("walk/45_to_0", "all"))
    }

    override fun onInit() {
        super.onInit()
        playUmbrellaAnimation()
    }

    override fun onStart() {
        getWalker().setSpeed(10f)
        goToSpot(34)
        enqueue(CharacterScript.SetPhase(1))
    }

    companion object
}
