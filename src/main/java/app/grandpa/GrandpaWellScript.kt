/*
 * Sends grandpa to the well at spot 33 and plays the water-drawing clip in step with the well
 * prop's own animation. He then carries the bucket to spot 2, waits and walks home. onEnter queues
 * the whole action chain and hooks onStepStart to the rig's step event for bucket sounds; onExit
 * unhooks it. Walking clips under well/ take their speed from wellSpeedFor.
 */
package app.grandpa

import action.Action
import action.EndAction
import action.GoToAction
import action.WaitAction

import geom.Vector2

import naming.NameSeries

import props.Well

import util.Randoms

class GrandpaWellScript : GrandpaBase("grandpa_well") {
	
	companion object {
		private val bucketAnims = NameSeries.build("well_bucket_", 2, 1)
	}
	
	/**
	 * Clips under well/ whose names contain walk run at time scale times walk speed; all other
	 * clips get NaN.
	 */
	private fun wellSpeedFor(script: GrandpaWellScript, name: String, value: Float): Float {
		if (name.startsWith("well/") && name.contains("walk")) {
			return script.getBody().getTimeScale() * script.getBody().getWalkSpeed()
		} else {
			return Float.NaN
		}
	}
	
	private fun onStepStart(step: Int) {
		// Steps 0 and 1 both map to the first bucket sound and step 2 to the second, so step
		// indices must stay within bucketAnims.
		val index = if (step == 0) 0 else step - 1
		soundPlayer.playSound("${bucketAnims[index]}.ogg", volume = 0.1f)
	}
	
	override fun getWalkAnimation(angle: Float, forward: Boolean): String {
		if (getBody().getMoveMode() == "walk") {
			if (forward) {
				// Going straight forward while facing direction 1 shows the empty bucket; facing
				// the other way shows the full one.
				if (angle < 20) {
					return if (getDirection() == 1) "well/walk_empty_bucket" else "well/walk_full_bucket"
				}
				return "well/diagonal_walk_45"
			} else {
				if (angle < 20) {
					return "well/walk_empty_bucket"
				}
				return "well/diagonal_walk_from_45"
			}
		}
		return super.getWalkAnimation(angle, forward)
	}
	
	
	private val well: Well
		get() {
			return village.getWell()
		}
	
	inner class TakeWaterAction: Action() {
		private val actionName = "takeWater"
		override fun getLabel(): String {
			return actionName
		}
		
		/**
		 * Each frame copies the body's track 0 time onto the well's track 0, so the handle stays
		 * in step with grandpa. The action finishes once the body track is gone or complete.
		 */
		override fun update(dt: Float) {
			val bodyEntry = getBody().getTracks()[0]
			val spine = well.getSpineObject()
			val current = spine.state.getCurrent(0)
			if (bodyEntry != null && current != null) {
				current.setTrackTime(bodyEntry.getTrackTime())
			}
			if (bodyEntry == null || bodyEntry.isComplete()) {
				finish()
			}
		}
		
		override fun onStart() {
			// checkNotNull throws if the clip cannot be played. The listener plays sounds for
			// three named events only when its second argument equals 5.
			val entry = checkNotNull(getAnimator().play(0, "well/take_water2", false))
			entry.listener = { _, i, _, name ->
				if (i == 5) {
					if (name == "put_buckets") {
						soundPlayer.playSound("${Randoms.choose(bucketAnims)}.ogg", volume = 0.2f)
					} else if (name == "rotate_well_handle") {
						soundPlayer.playSound("well_rotate.ogg")
					} else if (name == "pour_water") {
						soundPlayer.playSound("well_fill.ogg", volume = 0.5f)
					}
				}
				Unit
			}
			val spine = well.getSpineObject()
			spine.setAnimation(0, "animation2", false, false)
			// Copies a zero vector into velocity x and z so grandpa stands still while drawing
			// water; y is left as it is.
			val velocity = getMotion().getVelocity()
			val offset = Vector2(0f)
			velocity.getValues()[0] = offset.getCoords()[0]
			velocity.getValues()[2] = offset.getCoords()[1]
		}
	}
	
	override fun onEnter() {
		setSpeedScale(0f)
		getWalker().setSpeedProvider { name, value -> wellSpeedFor(this, name, value) }
		
		// At spot 1 grandpa jumps straight to the well; elsewhere he leaves through exit 1 and
		// runs there. The same chain follows in both cases.
		if (isAtSpot(1)) {
			setDirection(1)
			jumpTo(33)
		} else {
			exitHome(1)
			GoToAction(33).apply {
				setRunning(true)
				addAction(this)
			}
		}
		addAction(TakeWaterAction())
		addAction(GoToAction(2))
		addAction(WaitAction())
		val goHome = GrandpaHomeScript.GoHomeAction(grandpa).apply {
			setSkipTurn(false)
			setEnterAnimations(Pair("well/home_in_45", "open_home_in_well"))
		}
		addAction(goHome)
		addAction(EndAction())
		// Hooked after the actions are queued; onExit removes the same bound reference.
		grandpaRig.getStepEvent().add(::onStepStart)
	}
	
	override fun onExit() {
		grandpaRig.getStepEvent().remove(::onStepStart)
	}
	
	override fun getExitTransition(i: Int): Pair<String, String> {
		// Sets direction 1 before the check. Only exit 1 is valid; any other index throws
		// IllegalArgumentException.
		setDirection(1)
		require(i == 1)
		return Pair("well/home_out", "open_home_out")
	}
	
	override fun getTransitionDuration(cur: String, next: String): Float {
		// Any home exit cuts instantly, and the angled home entry blends over 0.25.
		if (next.contains("home_out")) return 0f
		if (next.contains("home_in_45")) return 0.25f
		return super.getTransitionDuration(cur, next)
	}
	

}
