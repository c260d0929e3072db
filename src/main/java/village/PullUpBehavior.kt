package village

import core.Script

/** An activity grandpa can take up: how long it lasts, at what speed and step, and its script. */
open class PullUpBehavior {
    var duration = 0
    var speed = 1f
    var step = 1
    var loop = false

    /** The script that runs the activity. */
    open val script: Script? get() = null
}
