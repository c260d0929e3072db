package script

import action.Action

/** An action that plays a clip and ends with it, through advance. */
open class TimedAction : Action()
