package action

/** Finishes the script that queued it: the end action. */
typealias FinishAction = EndAction
