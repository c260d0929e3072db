package scene

import action.Action
import character.CharacterScript

object SceneUtils {
    /** Puts the owner's character on display layer [layer] and ends. */
    class LayerAction(private val layer: Int) : Action() {
        override fun start() {
            (owner as CharacterScript).setLayer(layer)
            finish()
        }
    }
}
