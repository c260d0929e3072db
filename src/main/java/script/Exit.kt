package script

typealias Exit = action.EndAction
import action.Action

/** Ends the script that runs it. */
open class Exit : Action() {
    override fun start() {
        super.start()
        finish()
        owner.end()
    }
}
