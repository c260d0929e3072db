package app.grandpa

import action.Action

/** The rain scene's parts. */
object RainScene {
    /** An action the rain started; a scene running one has already answered the rain. */
    class RainTrigger : Action()
}
