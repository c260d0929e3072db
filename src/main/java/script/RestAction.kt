package script

import action.Action

/** The scene is over: its script ends. */
class RestAction : Action() {
    override fun start() {
        finish()
        owner.end()
    }
}
