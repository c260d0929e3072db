package script

import action.Action
import character.CharacterScript

/** Makes every later walk of the character play clip [name]. */
class SetWalkAnimation(private val name: String) : Action() {
    override fun start() {
        (owner as CharacterScript).getWalker().setWalkAnimation(name)
        finish()
    }
}
