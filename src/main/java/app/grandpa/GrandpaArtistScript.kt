/*
 * Runs grandpa's painting outing in one of two variants chosen by paintVariant: 0 paints the
 * summer tree and 1 the Mona Lisa. onEnter sets scale and walk speed, asks for a guest interaction
 * in variant 1 (falling back to variant 0 if none is recorded), then places grandpa at the easel
 * spot or walks him there. onIdle queues the painting clips (variant 0 only), a step away, a wait
 * and the walk home. The walk and transition overrides pick clips per variant and make several
 * clip changes instant.
 */
package app.grandpa

import action.Action
import action.EndAction
import action.GoToAction
import action.StepAction
import action.WaitAction

import activity.Activity
import activity.InteractionActivity

import app.Direction
import app.Env

import event.EventBus

import geom.Vector2

import naming.NameSeries

import rs.core.logInfo

import script.HumanScript
import script.Move

class GrandpaArtistScript(private var paintVariant: Int) : GrandpaBase("grandpa_artist"), EventBus.Listener<EventBus.Event> {
    /**
     * GrandpaWanderScript.pickRandomScript only offers scripts for which this returns true, so
     * this scene can be picked only while its conditions are favourable.
     */
    override fun isFinished(): Boolean {
        return getConditions().isFavourable()
    }

    /**
     * Holds the last result from a guest's interaction_response. onEnter reads it right after
     * sending its request, and nothing resets it, so a value from an earlier response carries
     * over.
     */
    private var interactionResult = 0
    /**
     * True while the current ArtistAction is the Mona Lisa start clip; the next ArtistAction to
     * start clears it and turns grandpa around.
     */
    private var interacting = false

    companion object {
        /**
         * Both public lists return the Mona Lisa series whatever paintVariant is.
         */
        val idleAnims: Array<String>
            get() = monalisaIdleAnims
        val paintAnims: Array<String>
            get() = monalisaPaintAnims
        /**
         * onIdle reads these two series at indices 0 through 5, so each must hold at least six
         * names.
         */
        private val summerTreePaintAnims = NameSeries.build("artist/summer_tree/paint_", 6, 1)
        private val summerTreeIdleAnims = NameSeries.build("artist/summer_tree/idle_", 6, 1)
        private val monalisaPaintAnims = NameSeries.build("artist/monalisa/paint_", 6, 1)
        private val monalisaIdleAnims = NameSeries.build("artist/monalisa/idle_", 7, 1)
    }


    override fun onIdle() {
        // When snowmanSpine is null the test is true, but the safe call then does nothing. A
        // finished spine is left alone.
        if (snowmanSpine?.isDone() != true) {
            snowmanSpine?.cancel()
        }
        setCurrentAction(null)
        // Only variant 0 queues painting clips here. Variant 1 goes straight to stepping away and
        // going home.
        if (paintVariant == 0) {
            addAction(ArtistAction("artist/start"))
            for (i in 0..<6) {
                // Each of the six stages has a one-in-three chance of an idle clip before its
                // paint clip, so on average a run has two idle clips between start and finish.
                if (getRandom().nextInt(3) == 0) {
                    addAction(ArtistAction(summerTreeIdleAnims[i]))

                }
                addAction(ArtistAction(summerTreePaintAnims[i]))
            }
            addAction(ArtistAction("artist/summer_tree/finish"))
        }
        // Grandpa steps away, waits, goes home with an entry clip pair that depends on the
        // variant, and then the script ends.
        addAction(StepAction(2, Move.Mode.MOVE))
        addAction(WaitAction())
        val homeAction = GrandpaHomeScript.GoHomeAction(grandpa)
        homeAction.setSkipTurn(false)
        homeAction.setEnterAnimations(if (paintVariant == 1) Pair("artist/monalisa/home_in", "artist/home_in") else Pair("artist/summer_tree/home_in", "artist/home_in"))
        addAction(homeAction)
        addAction(EndAction())
    }

    override fun getWalkAnimation(angle: Float, forward: Boolean): String {
        // Only the walk move mode is overridden. Angles under 20 count as straight: going forward
        // while facing direction 1 uses the plain walk, facing the other way uses the variant's
        // walk2. At 20 or more the diagonal clips apply, and the backward diagonal also depends on
        // the variant.
        if (getBody().getMoveMode() == "walk") {
            if (forward) {
                if (angle < 20) {
                    return if (getDirection() == 1) "artist/walk" else if (paintVariant == 1) "artist/monalisa/walk2" else "artist/summer_tree/walk2"
                }
                return "artist/diagonal_walk_45"
            } else {
                if (angle < 20) {
                    return "artist/walk"
                }
                return if (paintVariant == 1) "artist/monalisa/diagonal_walk_from_45" else "artist/diagonal_walk_from_45"
            }
        }
        return super.getWalkAnimation(angle, forward)
    }

    /**
     * Speed provider installed in onEnter. Walking clips run at time scale times walk speed, so
     * 0.5 and 200 give 100; every other clip gets NaN. The second check adds
     * artist/monalisa/walk2, which isWalkAnimation does not list.
     */
    private fun walkSpeedFor(script: GrandpaArtistScript, name: String, value: Float): Float {
        if (script.isWalkAnimation(name) || name == "artist/monalisa/walk2") {
            return script.getBody().getTimeScale() * script.getBody().getWalkSpeed()
        } else {
            return Float.NaN
        }
    }

    /**
     * This uses isWalkAnimation alone, so artist/monalisa/walk2 falls through to the base speed
     * here.
     */
    override fun getSpeedForAnim(i: Int, name: String): Float {
        if (isWalkAnimation(name)) return getBody().getWalkSpeed()
        return super.getSpeedForAnim(i, name)
    }

    private fun isWalkAnimation(s: String): Boolean {
        return s == "artist/walk" ||
                s == "artist/summer_tree/walk2" ||
                s == "artist/diagonal_walk_45" ||
                s == "artist/monalisa/diagonal_walk_from_45" ||
                s == "artist/diagonal_walk_from_45"
    }

    /**
     * The sender must be non-null and a HumanScript, or checkNotNull or the cast throws. Because
     * of &&, the result is stored only when the sender's actor is the village guest; a stored 1
     * makes an InteractionActivity the current action.
     */
    fun onInteractionResponse(e: EventBus.Event) {
        if (Env.debug && isDebug()) {
            logInfo("===${getActor().name}.onEvent(${e.getType()})")
        }
        if (e.getType() == "interaction_response") {
            val sender = checkNotNull(e.getSender()) as HumanScript
            if (sender.getActor() == village.getGuest() && e.getResult().also { interactionResult = it } == 1) {
                setCurrentAction(InteractionActivity(this, sender, Activity.Reaction.NONE))
            }
        }
    }

    override fun onEvent(value: EventBus.Event) {
        onInteractionResponse(value)
    }

    override fun onEnter() {
        scale = 1.2f
        setSpeedScale(0.1f)
        getWalker().setSpeedProvider { name, value -> walkSpeedFor(this, name, value) }
        // If grandpa is not at spot 2 and no result has been recorded when the check runs, variant
        // 1 drops to variant 0 for the rest of this instance, so the target, onIdle and the walk
        // clips all switch too.
        if (paintVariant == 1) {
            eventBus.subscribe("interaction_response", this)
            eventBus.send(EventBus.Event("interaction_request", this, getInteractionTarget()))
            if (!isAtSpot(2) && this.interactionResult == 0) paintVariant = 0
        }
        // Variant 1 targets spot 7 shifted by (-100, -20); variant 0 targets spot 46 with no
        // shift. At spot 1 grandpa faces direction 1 and is placed there at once; elsewhere he
        // leaves through exit 1 and walks there.
        val offset = if (paintVariant == 1) Vector2(-100f, -20f) else Vector2(0f, 0f)
        val targetId = if (paintVariant == 1) 7 else 46
        if (isAtSpot(1)) {
            setDirection(1)
            placeAt(targetId, offset)
        } else {
            exitHome(1)
            addAction(GoToAction(targetId, offset, true))
        }
    }

    override fun onTick(delta: Long) {
        super.onTick(delta)
    }


    override fun getExitTransition(i: Int): Pair<String, String> {
        // Only exit 1 exists; any other index throws IllegalArgumentException.
        require(i == 1)
        return Pair("artist/home_out", "artist/home_out")
    }

    override fun getTransitionDuration(cur: String, next: String): Float {
        // These changes cut instantly: from no clip into the start clip, into any home exit or
        // home entry, from a finish clip into the walk that follows it, and into or out of the
        // Mona Lisa start and finish clips. All other pairs use the base duration.
        if (cur == "" && next == "artist/start") return 0f
        if (next == "artist/home_out") return 0f
        if (next == "artist/summer_tree/home_in" || next == "artist/monalisa/home_in") return 0f
        if (cur == "artist/summer_tree/finish" && next == "artist/summer_tree/walk2" ||
            cur == "artist/monalisa/finish" && next == "artist/monalisa/diagonal_walk_from_45" ||
            cur == "artist/summer_tree/finish" && next == "artist/diagonal_walk_from_45") return 0f
        if (cur == "artist/monalisa/start") return 0f
        if (cur == "artist/monalisa/finish" || next == "artist/monalisa/finish") return 0f
        return super.getTransitionDuration(cur, next)
    }

    override fun onExit() {
        eventBus.unsubscribe(this)
    }

    /**
     * Plays one named clip on track 0 without looping and advances that track by the frame time.
     */
    inner class ArtistAction(private val actionId: String) : Action() {

        private val label = "action($actionId)"
        override fun getLabel(): String {
            return label
        }

        override fun update(dt: Float) {
            advance(0, dt)
        }

        override fun onStart() {
            // Setting all three velocity components to zero keeps grandpa in place while the clip
            // plays.
            val velocity = getMotion().getVelocity()
            velocity.getValues()[0] = 0f
            velocity.getValues()[1] = 0f
            velocity.getValues()[2] = 0f

            // If the previous action was the Mona Lisa start clip, grandpa turns to the opposite
            // direction. Then the flag is set again only when this action is that clip.
            if (interacting) {
                interacting = false
                setDirection(Direction.opposite(getDirection()))
            }
            interacting = actionId == "artist/monalisa/start"
            getAnimator().play(0, actionId, false)
        }

    }

}
