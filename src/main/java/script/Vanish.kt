package script

import character.CharacterScript

/** Hides the character and ends its script. */
class Vanish : Exit() {
    override fun onStart() {
        (owner as CharacterScript).getActor().setVisible(false)
    }
}
