package world

import app.grandpa.GrandpaHomeScript
import character.CharacterScript
import script.Move

/** Grandpa comes out of the house: he shows at home and walks to the doorstep (location 2). */
class LeaveHouseRoutine : CharacterScript("leave_house") {
    private var silent = false

    fun setSilent(value: Boolean) {
        silent = value
    }

    override fun onStart() {
        goToSpot(GrandpaHomeScript.HOME)
        if (!silent) soundPlayer.playSound("door_open.ogg")
        enqueue(SetPhase(1))
        enqueue(Move(2, Move.Mode.MOVE))
    }
}
