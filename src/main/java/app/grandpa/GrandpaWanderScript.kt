/*
 * Schedules grandpa's idle life in rounds. onActivate arms the first timer unless the pause option
 * is on. scheduleNextRun sets restartPending and a timer; the next onIdle sees the flag and calls
 * startScript. startScript may walk grandpa home and restart with a fresh instance; otherwise
 * maybeRunScript runs a chain of random checks (events, chores, pig, place activities) and falls
 * back to a weighted pick among the scenes that createScripts builds lazily. Place activities
 * occupy a spot, and their completion callbacks release it and clear the activity.
 */
package app.grandpa

import activity.RoadActivity
import activity.StandingActivity
import activity.WanderActivity

import app.Env

import place.Place

import route.Navigator

import rs.core.logInfo

import script.HumanScript
import script.RoutineAction

import spot.SpotMap

import task.TaskEvent

import world.ActivityResponse
import world.LeaveHouseRoutine

import kotlin.random.Random

class GrandpaWanderScript : GrandpaBase("grandpaWander") {
    companion object {}

    init {
        setInterruptible(false)
    }

    /**
     * Stays true from scheduleNextRun until the next onIdle, and decides whether onIdle starts a
     * round or deals with grandpa's visibility.
     */
    private var restartPending = false

    /**
     * Built on the first read of scripts, so each wander instance creates and attaches its scenes
     * once.
     */
    private val scriptsLazy: Array<HumanScript> by lazy { createScripts(this) }

    /**
     * Rejects every activity request.
     */
    override fun checkActivity(activityId: String): ActivityResponse {
        return ActivityResponse.REJECT
    }

    override fun onExit() {
    }

    override fun onEnter() {
    }

    override fun onActivate() {
        track.bind(root)
        // With the pause option on, no timer is armed, and no round starts until startWandering is
        // called.
        if (Env.getPauseOption().getValue() as Boolean) return
        scheduleFirstRun()
    }

    override fun onIdle() {
        if (restartPending) {
            restartPending = false
            startScript()
            return
        }
        // A visible grandpa just waits; a hidden one runs the leave-house routine silently.
        if (!grandpa.isHidden()) {
            this.isWaiting = true
            return
        }
        val script = LeaveHouseRoutine()
        script.setSilent(true)
        runAction(RoutineAction(script))
    }

    private fun scheduleFirstRun() {
        scheduleNextRun()
    }

    private fun startScript() {
        // In 5% of rounds, when he is not already moving, grandpa walks home. On arrival a new
        // wander script replaces this one and starts a round.
        if (Random.nextFloat() < 0.05f && !navigation.isMoving()) {
            navigation.moveTo(navigation.getHomeTarget()) { spot -> startGrandpaAfterCurrentSpot(this, spot) }
            return
        }
        maybeRunScript()
    }

    private fun maybeRunScript() {
        // A busy grandpa skips this round and tries again after the next timer.
        if (grandpa.getBusyState().isActive() || grandpa.isBusy()) {
            scheduleNextRun()
            return
        }
        grandpaRig.resetPose()
        // Each check draws a fresh number and returns on success, so later chances are
        // conditional. In winter with the guest hidden, the winter event fires 0.95 × 0.10 = 9.5%
        // of the time, and an existing chore runs about 0.95 × 0.90 × 0.02 ≈ 1.7%.
        if (Random.nextFloat() < 0.05f && !village.getGuest().isVisible()) {
            village.startRandomEvent()
            return
        }
        if (Random.nextFloat() < 0.1f && !village.getGuest().isVisible() && getSeasonId() == "winter") {
            village.startWinterEvent()
            return
        }
        if (Random.nextFloat() < 0.02f && grandpa.hasChore()) {
            runSubScript(grandpa.createChoreScript())
            return
        }
        if (Random.nextFloat() < 0.02f && !getPig().isHidden()) {
            runSubScript(GrandpaPigPursuit())
            return
        }
        // The three place activities fall through to the next check when they cannot start, for
        // example on the wrong place type or when the target spot is taken.
        if (Random.nextFloat() < 0.02f) {
            val ok = tryWanderScript()
            if (ok) {
                return
            }
        }
        if (Random.nextFloat() < 0.02f) {
            val ok = tryRoadScript()
            if (ok) {
                return
            }
        }
        if (Random.nextFloat() < 0.02f) {
            val ok = tryStandingScript()
            if (ok) {
                return
            }
        }
        // When no scene is eligible, grandpa waits for another timer.
        val next = pickRandomScript()
        if (next == null) {
            scheduleNextRun()
        } else {
            logInfo("Grandpa next script randomised id=${next.getScriptId()}")
            next.attachTo(grandpaRig)
            next.prepare()
            runSubScript(next)
        }
    }

    private fun pickRandomScript(): HumanScript? {
        // Only scripts whose isFinished returns true take part, each weighted by its weight.
        val variants: Array<Pair<Float, HumanScript>> = scripts
            .filter { it.isFinished() }
            .map { Pair(it.weight, it) }
            .toTypedArray()
        val random = WeightedRandom(*variants)
        return random.next() as HumanScript?
    }

    /**
     * Read from the village on every access; nothing is cached.
     */
    private val currentSpot: SpotMap
        get() = village.getSpotMap()

    private val navigation: Navigator
        get() = village.getNavigator()

    internal val scripts: Array<HumanScript>
        get() = scriptsLazy

    private fun tryStandingScript(): Boolean {
        // && binds tighter than ||, so road and tree spots always qualify, bench spots 80% of the
        // time and backyard spots 10%. Other types never qualify.
        if (currentSpot.getCurrentType() == Place.Type.ROAD || currentSpot.getCurrentType() == Place.Type.TREE || currentSpot.getCurrentType() == Place.Type.BENCH && Random.nextFloat() < 0.8f || currentSpot.getCurrentType() == Place.Type.BACKYARD && Random.nextFloat() < 0.1f) {
            val script = StandingActivity(grandpa, currentSpot)
            script.setup()
            grandpa.setActivity(script)
            // The target is occupied before the performance runs, and the completion callback
            // frees it and clears the activity.
            if (currentSpot.isFree(script.getTarget())) {
                grandpa.occupy(script.getTarget())
                performActivity(RoutineAction(script.Performance())) { resetGrandpaAfterScript(this, it) }
                return true
            }
        }
        return false
    }

    private fun tryWanderScript(): Boolean {
        // Road always qualifies, tree 80% of the time and backyard 10%; bench spots never qualify
        // here. Randomising happens after the spot is occupied.
        if (currentSpot.getCurrentType() == Place.Type.ROAD || currentSpot.getCurrentType() == Place.Type.TREE && Random.nextFloat() < 0.8f || currentSpot.getCurrentType() == Place.Type.BACKYARD && Random.nextFloat() < 0.1f) {
            val script = WanderActivity(grandpa, currentSpot)
            script.setup()
            grandpa.setActivity(script)
            if (currentSpot.isFree(script.getTarget())) {
                grandpa.occupy(script.getTarget())
                script.randomize()
                performActivity(RoutineAction(script.Performance())) { clearWanderScript(this, it) }
                return true
            }
        }
        return false
    }

    private fun tryRoadScript(): Boolean {
        if (currentSpot.getCurrentType() == Place.Type.ROAD) {
            val script = RoadActivity(grandpa, currentSpot)
            script.setup()
            grandpa.setActivity(script)
            if (currentSpot.isFree(script.getTarget())) {
                grandpa.occupy(script.getTarget())
                performActivity(RoutineAction(script.Performance())) { clearRoadScript(this, it) }
                return true
            }
        }
        return false
    }

    private fun scheduleNextRun() {
        // The delay is drawn uniformly from 20000 to 30000 inclusive, or is a fixed 1000 in debug.
        var dt = LongRange(20000L, 30000L)
        if (Env.debug) {
            dt = LongRange(1000L, 1000L)
        }
        restartPending = true
        setTimer(dt.random(Random))
    }

    fun startWandering() {
        startScript()
    }

    /**
     * Nothing happens when the walk home was cancelled or grandpa was disposed. Otherwise the
     * replacement starts a round at once without a timer.
     */
    private fun startGrandpaAfterCurrentSpot(script: GrandpaWanderScript, event: TaskEvent) {
        if (!event.isCancelled && !script.grandpa.isDisposed) {
            val next = GrandpaWanderScript()
            script.grandpa.runScript(next)
            next.startWandering()
        }
    }

    /**
     * Runs whether or not the event was cancelled: it frees the occupied spot and clears the
     * activity. The two callbacks below do the same.
     */
    private fun resetGrandpaAfterScript(script: GrandpaWanderScript, event: TaskEvent) {
        script.grandpa.release()
        script.grandpa.setActivity(null)
    }

    private fun clearWanderScript(script: GrandpaWanderScript, event: TaskEvent) {
        script.grandpa.release()
        script.grandpa.setActivity(null)
    }

    private fun clearRoadScript(script: GrandpaWanderScript, event: TaskEvent) {
        script.grandpa.release()
        script.grandpa.setActivity(null)
    }

    /**
     * Twelve scenes. The artist's paint variant, 0 or 1, is drawn once here and stays fixed in
     * this list. Each scene is attached to this script's actor.
     */
    private fun createScripts(script: GrandpaWanderScript): Array<HumanScript> {
        val scripts = arrayOf<HumanScript>(
            GrandpaSingleActionScript(0), GrandpaSingleActionScript(3), CoffeeScene(), GrandpaWellScript(),
            WinterFishingScene(), GrandpaWoodcutterScript(), WanderScene(), GrandpaArtistScript(Random.nextInt(2)),
            PullUpsScene(), GrandpaWalkCircle(), GrandpaShamanScene(), GrandpaMushrooms()
        )
        for (it in scripts) {
            it.attachTo(script.getActor())
        }
        return scripts
    }
}
