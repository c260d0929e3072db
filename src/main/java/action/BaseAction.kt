package action

/** The base of the scene actions: the root action. */
typealias BaseAction = Action
