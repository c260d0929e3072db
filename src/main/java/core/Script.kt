package core

import action.Action
import rs.lib.mp.spine.SpineTrackEntry

/**
 * A script is an action with a queue of its own: queued on a character or on another script, it
 * runs its queue each frame and ends when the queue is empty and its idle hooks queue nothing
 * more (a repeating or waiting script, or one with a timer set, stays). The hooks that subclasses
 * override are called by the template methods begin, frame, idle and end; CharacterScript lists
 * their order.
 */
open class Script(private val id: String) : Action() {
    val actionQueue = ArrayList<Action>()
    var currentAction: Action? = null
        private set
    private var repeating = false
    /** Set by an idle hook that has nothing to do now; the next timer clears it. */
    var isWaiting = false
    private var timerMs = -1L
    private var runningMs = 0L
    /** Whether the script has begun: its start hooks have run. */
    var isStarted = false
        private set

    fun getScriptId(): String = id

    override fun getName(): String = id

    fun setRepeating(value: Boolean) {
        repeating = value
    }

    /** The next idle comes only after [ms] milliseconds. */
    fun setTimer(ms: Long) {
        timerMs = ms
    }

    fun getRunningTime(): Long = runningMs

    fun getElapsedTime(): Float = runningMs / 1000f

    fun getTime(): Float = getElapsedTime()

    fun enqueue(action: Action) {
        actionQueue.add(action)
    }

    fun addAction(action: Action) = enqueue(action)

    fun add(action: Action) = enqueue(action)

    /** The entry that actions of this script wait on; scripts with a skeleton override it. */
    open fun getTrackEntry(track: Int): SpineTrackEntry? = null

    final override fun start() {
        isStarted = true
        begin()
    }

    final override fun tick(dt: Float) {
        if (!isStarted) start()
        if (isDone) return
        val ms = (dt * 1000).toLong()
        runningMs += ms
        frame(ms)
        if (timerMs >= 0) {
            timerMs -= ms
            if (timerMs < 0) isWaiting = false
        }
        runQueue(dt)
    }

    /** Makes the script ready to run again from its start: nothing queued, nothing begun. */
    fun prepare() {
        clearActions()
        isWaiting = false
        timerMs = -1L
        runningMs = 0L
        isStarted = false
        rewind()
    }

    /** Ends the script now: the finish hooks run once and the owner moves on. */
    fun end() {
        if (isDone) return
        finish()
        finishHooks()
    }

    private fun runQueue(dt: Float) {
        var action = currentAction
        if (action == null) {
            if (actionQueue.isEmpty() && timerMs < 0 && !isWaiting) {
                idle()
                if (actionQueue.isEmpty() && !repeating && !isWaiting && timerMs < 0) end()
            }
            if (isDone || actionQueue.isEmpty()) return
            action = actionQueue.removeAt(0)
            action.owner = this
            currentAction = action
            prepare(action)
            action.start()
        }
        action.tick(dt)
        if (action.isDone && currentAction === action) currentAction = null
    }

    /** Runs before each queued action starts. */
    protected open fun prepare(action: Action) {}

    protected open fun begin() {}

    protected open fun frame(ms: Long) {}

    protected open fun idle() {}

    protected open fun finishHooks() {}

    /** Drops the queued actions and the current one, which ends where it stands. */
    fun clearActions() {
        actionQueue.clear()
        currentAction?.finish()
        currentAction = null
    }

    fun addScript(action: Action) = enqueue(action)

    fun addTask(action: Action) = enqueue(action)

    /** Runs [action] now in place of the current one (none when null); the queue goes on after it. */
    fun setCurrentAction(action: Action?) {
        currentAction = action ?: return
        action.owner = this
        action.start()
    }
}
