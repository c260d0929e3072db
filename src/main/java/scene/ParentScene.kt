package scene

/** A scene that a stage belongs to: the grandpa script playing it. */
typealias ParentScene = app.grandpa.GrandpaBase
