package nest

import rs.lib.mp.pixi.Container

/** The app's container of a landscape; it can stop the landscape's play. */
class LandscapeNest : Container() {
    var isPlaying = true
        private set

    fun setPlay(value: Boolean) {
        isPlaying = value
    }
}
