package action

/** Ends the script that queued it, at once: its finish hooks run and its owner moves on. */
open class EndAction : Action() {
    override fun start() {
        super.start()
        owner.end()
        finish()
    }
}
