package village

import character.Body

/** The knitting grandma leaves on the bench: a prop whose clip plays once or loops. */
class KnittingBench {
    private var loop = false

    fun setLoop(value: Boolean) {
        loop = value
    }

    /** Plays the knitting's clip on [body]'s bench prop. */
    fun play(body: Body) {
        body.getProp("knitting_bench").setAnimation(0, "animation", loop)
    }
}
