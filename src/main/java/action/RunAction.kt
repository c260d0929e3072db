package action

/** Runs one clip (such as "run") on track 0 and ends with it: the scene action. */
typealias RunAction = SceneAction
