package action

/** Finishes the script that queued it: the end action under its scene-dialect name. */
typealias FinishAction = EndAction
