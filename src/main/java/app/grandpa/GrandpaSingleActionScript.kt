/*
 * Runs one grandpa action chosen by the constructor's variant index: 0 shakes a fist, 1 and 2 feed
 * the chickens, 3 goes out with a gun, 4 peeps out and 5 peeps out with a candle. doStart hides
 * the actor at location 2 and then fills the action queue. Mini scenes run in place at the house.
 * Feeding walks a found path to span 20, feeds twice and walks the same spans back. The mini-scene
 * actions share a base that shows the actor beside the house, plays a door animation on the house
 * and hides the actor again when track 0 completes.
 */
package app.grandpa

import action.Action
import action.ActionRegistry
import action.EndAction
import script.Move as MoveAction
import action.StopAction
import color.ColorTransform
import color.LightUtil
import geom.MathUtil
import geom.Vec2
import geom.Vec3
import geom.Vec4
import rs.lib.mp.spine.SpineTrackEntry
import village.HouseLayer

/**
 * variant indexes the action table in doStart, so it must lie in 0..5; any other value makes that
 * array lookup throw.
 */
class GrandpaSingleActionScript(
    private val variant: Int
) : GrandpaBase("grandpa_single_action") {

    /**
     * Shared by every FeedChickenAction of this script: start sets it true and the first tick past
     * 15% of the clip clears it, so feed(25) runs once per started action.
     */
    private var feeding = true

    private val actionRegistry = ActionRegistry()


    /**
     * Animations whose rotation is forced to rotation/0 in getRotationAnimation; feed_chicken and
     * schaman are listed alongside the mini-scene clips.
     */
    private val miniSceneAnims = arrayOf(
        "mini_scene/shake_ones_fist",
        "feed_chicken",
        "schaman",
        "mini_scene/go_out_with_a_gun",
        "mini_scene/peep_out",
        "mini_scene/peep_out_candle"
    )

    /**
     * Each factory constructs a new inner action bound to this script, and doStart obtains its
     * action through actionRegistry.create.
     */
    init {
        actionRegistry.register(ShakeFistAction::class) { ShakeFistAction() }
        actionRegistry.register(FeedChickenAction::class) { FeedChickenAction() }
        actionRegistry.register(GoOutWithGunAction::class) { GoOutWithGunAction() }
        actionRegistry.register(PeepOutAction::class) { PeepOutAction() }
        actionRegistry.register(PeepOutCandleAction::class) { PeepOutCandleAction() }
    }

    override fun doInit() {
        // disabled
    }

    /**
     * Only variants 0 (shake fist) and 3 (gun) get the nonzero weight 0.1; every other variant
     * returns 0.
     */
    override val weight: Float
        get() = if (variant == 0 || variant == 3) 0.1f else 0f

    override fun doStart() {
        val locationSpan = getLocations().getLocation(2)
        val locationPos = locationSpan.getPosition().getValues()
        val actorHandle = getActor()
        actorHandle.setWorldX(locationPos[0])
        // Z is offset by 2 from the location, the same offset the mini scenes use in start; the
        // actor stays hidden until an action shows it.
        actorHandle.setWorldZ(locationPos[1] + 2)
        actorHandle.setVisible(false)
        val randomSpanIds = listOf(9, 0, 1, 3)
        // Variants 1 and 2 both map to FeedChickenAction, so the table has six entries for five
        // action types.
        val actionClass = arrayOf(
            ShakeFistAction::class,
            FeedChickenAction::class,
            FeedChickenAction::class,
            GoOutWithGunAction::class,
            PeepOutAction::class,
            PeepOutCandleAction::class
        )[variant]
        // Mini scenes are played at the house, the rest needs a walk there and back
        if (actionClass in listOf(
                ShakeFistAction::class,
                GoOutWithGunAction::class,
                PeepOutAction::class,
                PeepOutCandleAction::class)
        ) {
            addAction(actionRegistry.create(actionClass))

        }
        else {
            var randomSpanId = randomSpanIds.random()
            if (actionClass == FeedChickenAction::class) {
                // For feeding, the walk target is always span 20, whatever the random pick was.
                randomSpanId = 20
            }
            val spanIds = getLocations().findPath(getLocationId(), randomSpanId)
            prepareMove()
            // Index 0 is skipped on the way out and revisited last on the way back: for a path [2,
            // 5, 20] the moves go to 5 and 20, then back to 5 and 2.
            for (i in 1..<spanIds.size) {
                addAction(MoveAction(spanIds[i], MoveAction.Mode.MOVE))
            }
            addAction(actionRegistry.create(actionClass))

            if (actionClass == FeedChickenAction::class) {
                // A second feeding action follows the registry one, so the feed clip and feed(25)
                // run twice at the target.
                addAction(FeedChickenAction())
            }

            for (i in spanIds.size - 2 downTo 0) {
                addAction(MoveAction(spanIds[i], MoveAction.Mode.MOVE))
            }
            addAction(StopAction())
            addAction(createReturnAction())
        }
        // EndAction closes the queue in both branches.
        addAction(EndAction())
    }

    override fun getRotationAnimation(walkAnim: String, turnedHead: Boolean): String? {
        val animation = when (walkAnim) {
            in miniSceneAnims -> "rotation/0"
            else -> super.getRotationAnimation(walkAnim, turnedHead)
        }
        return animation
    }

    /**
     * A zero mix duration makes each mini-scene clip start without blending from the previous
     * pose; other transitions keep the base mix time.
     */
    override fun getMixDuration(cur: String, next: String): Float {
        return when (next) {
            "mini_scene/shake_ones_fist" -> 0f
            "mini_scene/go_out_with_a_gun" -> 0f
            "mini_scene/peep_out" -> 0f
            "mini_scene/peep_out_candle" -> 0f
            else -> super.getMixDuration(cur, next)
        }
    }

    inner class FeedChickenAction : Action() {
        private val animName = "feedChicken"

        override fun getName(): String {
            return animName
        }

        override fun tick(f: Float) {
            // Progress is track time over duration on track 0: with a 2 s clip, feeding fires on
            // the first tick after 0.3 s.
            val chickenTrack: SpineTrackEntry? = getSkeletonActor().getTrackEntries()[0]
            if (feeding && chickenTrack != null && chickenTrack.getTrackTime() / chickenTrack.getTrackDuration() > 0.15f) {
                getScene().getChickens().feed(25)
                feeding = false
            }
            completeOnTrackEnd(0, f)
        }



        override fun start() {
            feeding = true
            getAnimator().play(0, "feed_chicken", false)
        }
    }

    /**
     * Base for the house mini scenes: animName plays on the grandpa's track 0 and doorName on the
     * house's track, and the action ends once track 0 is missing or complete.
     */
    inner abstract class AbstractMiniSceneAction(
        private val animName: String,
        private val doorName: String
    ) : Action() {

        override fun tick(f1: Float) {
            val miniScene = getSkeletonActor().getTrackEntries()[0]
            // On completion the actor goes back to location 2 at ground height and is hidden, so
            // the next action starts from there.
            if (miniScene == null || miniScene.isComplete()) {
                val span2 = getLocations().getLocation(2)
                val locationPos = span2.getPosition().getValues()
                getActor().setWorldX(locationPos[0])
                getActor().setWorldY(0f)
                getActor().setWorldZ(locationPos[1])
                getActor().setVisible(false)
                finish()
            }
        }

        override fun start() {
            val pos = getLocations().getLocation(2).getPosition().getValues()
            // The actor is placed 100 units left of location 2 and 25 units below ground, and its
            // pseudo-Z is set one step in front of the house layer.
            getActor().setWorldX(pos[0] - 100)
            getActor().setWorldY(-25f)
            getActor().setWorldZ(pos[1] + 2)

            setDirection(2)

            getActor().setVisible(true)
            getActor().setPseudoZ(HouseLayer.getPseudoZ() + 1f)

            getSkeletonActor().getTrackNames()[0] = ""
            getAnimator().play(0, animName, false)

            val house = getScene().getHouse()

            // The door animation plays on the house track, and idle is queued after it with the
            // loop flag set.
            house.play(doorName, getHouseTrack())
            house.queue("idle", getHouseTrack(), true)

            val velocity = getMovement().getVelocity()

            // Only the x and z velocity components are zeroed (the Vec2 supplies both zeros); y is
            // left as it was.
            val zero = Vec2(0f)
            velocity.getValues()[0] = zero.getValues()[0]
            velocity.getValues()[2] = zero.getValues()[1]
        }
    }

    inner class ShakeFistAction() : AbstractMiniSceneAction(
        "mini_scene/shake_ones_fist",
        "shake one's fist"
    ) {
        override fun getName(): String {
            return "fist"
        }
    }

    inner class GoOutWithGunAction() : AbstractMiniSceneAction(
        "mini_scene/go_out_with_a_gun",
        "go out with a gun"
    ) {
        override fun getName(): String {
            return "gun"
        }
    }

    inner class PeepOutAction() : AbstractMiniSceneAction(
        "mini_scene/peep_out",
        "peep_out"
    ) {
        override fun getName(): String {
            return "peepOut"
        }
    }

    inner class PeepOutCandleAction() : AbstractMiniSceneAction(
        "mini_scene/peep_out_candle",
        "peep_out_candle"
    ) {
        override fun getName(): String {
            return "peepOutCandle"
        }

        override fun tick(f1: Float) {

            val miniScene = getSkeletonActor().getTrackEntries()[0]

            // Unlike the base class, a missing track finishes without moving the actor back or
            // resetting the color transform.
            if (miniScene == null) {
                finish()
                return
            }
            if (miniScene.isComplete()) {
                val span2 = getLocations().getLocation(2)
                val locationPos = span2.getPosition().getValues()
                getActor().setWorldX(locationPos[0])
                getActor().setWorldY(0f)
                getActor().setWorldZ(locationPos[1])
                getActor().setVisible(false)
                // Undoes the candle tint written on each earlier tick before finishing.
                resetColorTransform()
                finish()
            }
            else {
                // Candle light fades in and out with the animation and flickers meanwhile
                val t = miniScene.getTrackTime() / miniScene.getTrackDuration()
                // k is the product of two ramps over normalized time, one at the start edge 0 to
                // 0.118 and one at the end edge 1 to 0.895; it scales the flicker, and the result
                // becomes the light's alpha.
                val k = MathUtil.ramp(t, 0f, 0.11818182f) * MathUtil.ramp(t, 1f, 0.8954545f)
                val intensity = k * LightUtil.flicker(getTime(), 30f, 0.25f)
                val rgba = Vec4(1f, 0.6f, 0.1f, intensity)
                val ambientColor = LightUtil.toFactor(getLandscape().getContext().daylight.getValue())

                val tmp = getSpineObject().requestColorTransform()
                // The copy is taken before applyLight, so it keeps the unlit transform that the
                // final interpolation blends back toward by the daylight factor.
                val unlitTransform = ColorTransform.copy(tmp)

                getLandscape().getContext().applyLight(tmp, getActor().getDistanceMeters(), "light")

                val glow = Vec3(rgba.getValues()[0], rgba.getValues()[1], rgba.getValues()[2])
                val alpha = rgba.getValues()[3]
                val litGlow = Vec3(glow.getValues()[0] * alpha, glow.getValues()[1] * alpha, glow.getValues()[2] * alpha)
                // The orange glow is scaled by intensity and halved: at intensity 0.8 it becomes
                // (0.4, 0.24, 0.04).
                val halfGlow = Vec3(litGlow.getValues()[0] * 0.5f, litGlow.getValues()[1] * 0.5f, litGlow.getValues()[2] * 0.5f)
                getSpineObject().setColorTransform(ColorTransform.interpolate(ColorTransform.multiply(tmp, Vec4(halfGlow, 1f)), unlitTransform, ambientColor))

                getSpineObject().applyColorTransform()

                // Candle and flame get the lit transform boosted 1.75 times with the intensity as
                // alpha; the glare slot gets the orange times 1.75, that is (1.75, 1.05, 0.175),
                // at 60% of that alpha.
                getSpineObject().setSlotColorTransform("candle", ColorTransform.multiply(tmp, Vec4(Vec3(1.75f), rgba.getValues()[3])), true)
                getSpineObject().setSlotColorTransform("flame", ColorTransform.multiply(tmp, Vec4(Vec3(1.75f), rgba.getValues()[3])), true)
                val glare = Vec3(rgba.getValues()[0], rgba.getValues()[1], rgba.getValues()[2])
                val brightGlare = Vec3(glare.getValues()[0] * 1.75f, glare.getValues()[1] * 1.75f, glare.getValues()[2] * 1.75f)
                getSpineObject().setSlotColorTransform("fx_0003_glare_2", ColorTransform.multiply(tmp, Vec4(brightGlare, rgba.getValues()[3] * 0.6f)), true)
            }
        }
    }

    companion object {

    }

}
