package action

/** The base action of the scene dialect: the root action under its other name. */
typealias BaseAction = Action
