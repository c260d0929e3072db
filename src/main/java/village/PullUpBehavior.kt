package village

/** The stage of a pull-up scene: the tree whose branch grandpa hangs on. */
typealias PullUpBehavior = Stage
