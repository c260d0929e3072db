package app.grandpa

import script.Move

/** Grandpa's home: his door is location [HOME]. */
object GrandpaHomeScript {
    const val HOME = 1

    /**
     * Walks [grandpa] along [route] (to his door unless given), turns him to it (facing 2) unless
     * the turn is skipped, plays his enter clip with the door's on the house's track and leaves
     * him inside, out of view.
     */
    open class GoHomeAction(private val grandpa: Grandpa, route: Array<Int> = arrayOf(HOME)) : Move(route) {
        private var skipTurn = false
        private var enterAnimations = Pair("home_in", "open_home_in")
        private var speed = 1f
        private var entering = false

        fun setSkipTurn(value: Boolean) {
            skipTurn = value
        }

        /** Grandpa's enter clip and the door's, grandpa's played at [speed]. */
        fun setEnterAnimations(value: Pair<String, String>, speed: Float = 1f) {
            enterAnimations = value
            this.speed = speed
        }

        override fun getName(): String = "goHome"

        override fun update(dt: Float) {
            if (!entering) return super.update(dt)
            completeOnTrackEnd(0, dt) {
                grandpa.setVisible(false)
                grandpa.phase = 0
                onInside()
            }
        }

        override fun onArrival() {
            val script = owner as GrandpaBase
            script.getWalker().stop()
            if (!skipTurn) grandpa.direction = 2
            script.getAnimator().play(0, enterAnimations.first, false)?.timeScale = speed
            script.village.getHouse().play(enterAnimations.second, script.getHouseTrack())
            entering = true
        }

        /** Grandpa is inside. */
        open fun onInside() {}
    }
}
