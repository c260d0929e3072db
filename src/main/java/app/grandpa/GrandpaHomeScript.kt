package app.grandpa

import action.Action
import character.CharacterScript
import script.Move

/** Grandpa's home: his door is location [HOME]. */
object GrandpaHomeScript {
    const val HOME = 1

    /**
     * Walks [grandpa] to his door, turns him to it (facing 2) unless the turn is skipped, plays
     * his enter clip with the door's on the house and leaves him inside, out of view.
     */
    class GoHomeAction(private val grandpa: Grandpa) : Action() {
        private var skipTurn = false
        private var enterAnimations = Pair("home_in", "open_home_in")
        private val move = Move(HOME, Move.Mode.MOVE)
        private var entering = false

        fun setSkipTurn(value: Boolean) {
            skipTurn = value
        }

        /** Grandpa's enter clip and the door's. */
        fun setEnterAnimations(value: Pair<String, String>) {
            enterAnimations = value
        }

        override fun getName(): String = "goHome"

        override fun onStart() {
            move.owner = owner
            move.start()
        }

        override fun update(dt: Float) {
            val script = owner as CharacterScript
            if (entering) return completeOnTrackEnd(0, dt) {
                grandpa.setVisible(false)
                grandpa.phase = 0
            }
            move.tick(dt)
            if (!move.isDone) return
            script.getWalker().stop()
            if (!skipTurn) grandpa.direction = 2
            script.getAnimator().play(0, enterAnimations.first, false)
            script.village.getHouse().play(enterAnimations.second, 0)
            entering = true
        }
    }
}
