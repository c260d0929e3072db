package village

import character.CharacterScript

/** The knitting grandma leaves on the bench: a prop whose clip plays once or loops. */
class KnittingBench {
    private var loop = false

    fun setLoop(value: Boolean) {
        loop = value
    }

    /** Leaves the knitting, the bench prop of [script]'s character, shown on the bench seat, playing its clip. */
    fun play(script: CharacterScript) {
        val knitting = script.getBody().getProp("knitting_bench")
        knitting.setWorldPositionXZ(script.village.seatObject().getPosition())
        knitting.setVisible(true)
        knitting.getSpineObject().setAnimation(0, "animation", loop)
    }
}
