package action

/** Ends the script whose queue runs it. */
open class EndAction : Action() {
    override fun start() {
        owner.end()
        finish()
    }
}
