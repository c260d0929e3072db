/*
 * Adds each frame's time until the set seconds pass, then ends; with no argument it waits one
 * second.
 */
package script

import action.Action

/** Does nothing for [seconds], then ends. */
open class Wait(private val seconds: Float = 1f) : Action() {
    constructor(seconds: Int) : this(seconds.toFloat())

    private var elapsed = 0f

    override fun getName(): String = "wait($seconds)"

    override fun update(dt: Float) {
        elapsed += dt
        // With >=, a wait of 0 seconds ends on its first update.
        if (elapsed >= seconds) finish()
    }
}
