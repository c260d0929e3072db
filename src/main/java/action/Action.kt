package action

import core.Script

/**
 * Root of everything queued on a script. The name is label() <- getLabel() <- getName();
 * the queue calls start(), which calls onStart() then
 * onEnter(); each frame it calls tick(dt), which calls update(dt); dt is in seconds. An action
 * that plays on a track ends through completeOnTrackEnd (also advance, applyTime): when the
 * owner's entry on that track is gone or complete, the action finishes and the block runs.
 */
open class Action {
    /** The script whose queue runs this action; set when the action starts. */
    lateinit var owner: Script

    var isDone = false
        private set

    open fun getName(): String = javaClass.simpleName

    open fun getLabel(): String = getName()

    open fun label(): String = getLabel()

    open fun start() {
        onStart()
        onEnter()
    }

    open fun onStart() {}

    open fun onEnter() {}

    open fun tick(dt: Float) = update(dt)

    open fun update(dt: Float) {}

    fun finish() {
        isDone = true
    }

    /** Makes a done action ready to run again. */
    protected fun rewind() {
        isDone = false
    }

    fun completeOnTrackEnd(track: Int, dt: Float, onEnd: () -> Unit = {}) {
        val entry = owner.getTrackEntry(track)
        if (entry == null || entry.isComplete()) {
            finish()
            onEnd()
        }
    }

    fun advance(track: Int, dt: Float, onEnd: () -> Unit = {}) = completeOnTrackEnd(track, dt, onEnd)

    fun applyTime(track: Int, dt: Float, onEnd: () -> Unit = {}) = completeOnTrackEnd(track, dt, onEnd)

    /**
     * Reports [dt] seconds played; the scene's progress is its owner's running time
     * (CharacterScript.progress), so nothing more is counted here.
     */
    fun applyProgress(dt: Float) {}
}
