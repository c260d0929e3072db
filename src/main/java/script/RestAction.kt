package script

/** The scene is over: its script ends. */
typealias RestAction = action.EndAction
