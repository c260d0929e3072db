package action

/** Ends the script whose queue runs it. */
class EndAction : Action() {
    override fun start() {
        finish()
        owner.end()
    }
}
