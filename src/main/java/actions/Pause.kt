package actions

import character.CharacterScript
import script.Stop
import script.Wait

/** Stands still for a second: the walk stops and the idle clip mixes in. */
open class Pause : Wait() {
    override fun getName(): String = "pause"

    override fun onStart() {
        val script = owner as CharacterScript
        script.getWalker().stop()
        script.playBaseAnimation("idle", Stop.SMOOTH_MIX)
    }
}
