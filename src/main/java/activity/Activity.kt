package activity

import action.Action

/** Something a character does for a while, queued like any action. */
open class Activity : Action() {
    /** How a character answers a partner. */
    enum class Reaction { NONE }
}
