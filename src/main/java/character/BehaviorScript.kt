package character

import core.Script
import village.KnittingBench

/** Starts [bench]'s behaviour for the character whose queue runs it, and ends. */
class BehaviorScript(private val bench: KnittingBench) : Script("behavior") {
    override fun begin() {
        bench.play(owner as CharacterScript)
    }
}
