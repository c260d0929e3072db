/*
 * Drives grandpa's mushroom-picking walk: each thinking cycle picks a walking angle and distance,
 * checks whether that step would leave the viewport sides or cross the walk-zone borders, then
 * queues a move followed by a random mushroom animation. findNearestImpact chooses between the two
 * impact kinds. A ViewImpact walks grandpa out and respawns him beyond the opposite viewport edge.
 * A hard BorderImpact probes relative angles for a way out. doStart installs the mushroom
 * AnimConfig and HomeAnim, and doFinish clears both; checkWithinBounds guards the position at the
 * start of each cycle and after every respawn.
 */
package app.grandpa

import actor.AnimConfig
import angle.AngleUtil
import base.Debug
import base.Dir
import base.Interp
import character.GrandpaActor
import character.HomeAnim
import character.Tasks
import geom.Line2
import geom.Vec2
import kotlin.random.Random
import naming.NameUtil
import nest.LandscapeNest
import report.Log
import rnd.MathUtils
import rnd.WeightedPicker
import rs.core.p
import rs.core.severe
import shape.Geometry
import task.MoveTask
import task.Pause

class GrandpaMushrooms : GrandpaBase("grandpa_mushrooms") {
    /**
     * Running time in ms (three minutes) after which leaving the viewport while heading in
     * direction 1 sends grandpa back through queueStartActions instead of respawning him at the
     * side.
     */
    private val timeoutMs = 180000L

    companion object {
        private val mushroomNames: Array<String> = NameUtil.numberedNames("mushroom_", 7, 0)
        /**
         * Every name except the first; chooseMushroomAction picks uniformly from these and uses
         * firstMushroom only with a 5% chance.
         */
        private val idleMushroomNames: Array<String> = mushroomNames.copyOfRange(1, mushroomNames.size)
        private val firstMushroom = "mushroom_0"
        /**
         * Attachments in this set lead to pluck or throw_away instead of the surprise/pluck/kick
         * branch.
         */
        private val specialMushrooms = arrayOf("mushroom_1", "mushroom_2", "mushroom_4", "mushroom_6")
    }

    private val areaWidth = 360f
    private val areaHeight = 250f

    /**
     * Built on first use, so the walk-zone boundaries are read from the context then rather than
     * at construction.
     */
    private val lazyArea: Line2 by lazy { createAreaRect() }

    override fun isOutdoorSeason(): Boolean {
        // Outdoors only by day, and only in summer or autumn.
        return !requireGrandpaHost().isNight && (season == "summer" || season == "autumn")
    }

    override fun isWalkingOrIdleAnim(baseAnim: String): Boolean {
        // Mushroom walk animations count, except the home_ ones used for entering and leaving
        // home; every mushroom idle counts.
        return (baseAnim.startsWith("mushrooms/walk") && !baseAnim.contains("home_")) || baseAnim.startsWith("mushrooms/idle")
    }


    override fun doThinking() {
        checkWithinBounds()

        var nextAngle = chooseNextAngle()

        p("currentAngle=${baseActor.getAngle()}, nextAngle=$nextAngle")
        // Diagonal steps cover 100 to 400 units, straight ones only 50 to 75.
        val distance = if (AngleUtil.isDiagonal(nextAngle)) {
            Random.nextFloat() * 300f + 100f
        } else {
            Random.nextFloat() * 25f + 50f
        }
        var delta = baseActor.deltaForAngle(nextAngle, distance)
        val pos = baseActor.worldPositionXZ
        val angleText = (currentActor as? GrandpaActor)?.describeAngle()

        p("doThinking(), delta=$delta, pos=$pos, currentAngle=$angleText, nextAngle=$nextAngle")

        // The planned step is replaced by the impact's shortened delta, so grandpa stops short of
        // the crossing.
        val impact = findNearestImpact(delta)
        if (impact != null) {
            val isHard = impact.isHard
            p("impact=$impact, isHard=$isHard")

            delta = impact.delta
            // severe only reports here; the step is still queued.
            if (impact.isPositive() && delta.length() > 500f)
                severe("impact delta length is too long")

            // A hard impact queues its own moves and the cycle ends without a mushroom action.
            if (impact.isHard) {
                impact.execute()
                return
            }
        }
        addStep(grandpa.worldPositionXZ.plus(delta))
        // Queued after the move task, so the mushroom action follows the walk.
        addCallback { chooseMushroomAction() }
    }

    override fun getAnimForAngle(
        nextAngle: Float,
        isNorth: Boolean,
    ): String {
        if (currentActor.getBaseAnim() == "walk") {
            // For non-north facing the angle is negated; adding 360 and taking the remainder keeps
            // it in 0..359, e.g. nextAngle 45 with isNorth false gives 315, which is then snapped
            // to a direction suffix.
            val angle = (nextAngle * (if (isNorth) 1f else -1f) + 360) % 360
            return "mushrooms/walk/${AngleUtil.toDirection(AngleUtil.snap(angle)).getSuffix()}"
        } else
            return super.getAnimForAngle(nextAngle, isNorth)
    }

    override fun getReactionTime(): Float {
        return 2f
    }

    /**
     * Walks to the origin with turn mode 1, pauses, then runs the exit task; startTasks begins the
     * queue.
     */
    private fun queueStartActions() {
        run {
            var task = MoveTask(2, Vec2(0f, 0f))
            task.setTurnMode(1)
            addTask(task)
        }
        addTask(Pause())

        addTask(createExitTask())
        startTasks()
    }

    override fun doFinish() {
        p("GrandpaMushrooms.doFinish()")
        // Clearing both leaves no mushroom animations on grandpa after this activity.
        grandpa.setAnimConfig(null)
        grandpa.setHomeAnim(null)
    }

    override fun doStart() {
        p("GrandpaMushrooms.doStart()")
        run {
            val ac = AnimConfig()
            ac.setName("mushrooms")
            ac.setAngleSteps(7)
            ac.setTurnSteps(5)
            ac.setTurnSpeed(0.7f)
            ac.setTurnAnim("mushrooms/rotation/180")
            val opts = AnimConfig.Options()
            opts.setLoop(false)
            opts.setMirror(true)
            ac.setOptions(opts)
            grandpa.setAnimConfig(ac)
        }
        run {
            val homeInAnim = Pair("mushrooms/home_in", "open_home_in")
            val homeOutAnim = Pair("mushrooms/home_out", "open_home_out")
            HomeAnim(homeOutAnim, homeInAnim).also {
                it.setSpeed(2.5f)
            }
        }.also {
            grandpa.setHomeAnim(it)
        }

        grandpa.setBaseAnim("walk")
        // Direction 2 is the one chooseNextAngle checks for turning back near the area.
        grandpa.direction = 2

        // In mode 1 grandpa starts 200 units below the bottom walk-zone z; otherwise he stops,
        // looks at the target and turns in place.
        if (isMode(1)) {
            setMode(1)
            placeAt(Vec2(0f, getContext().getWalkZones().getBottom().getZ() - 200f))
        } else {
            addTask(Pause())
            addTask(Tasks.Stop())
            addTask(Tasks.Look(lookTarget()))
            addTask(Tasks.Turn())
        }
    }

    /**
     * side is the viewport edge the step crosses, 1 for leftward and 2 for rightward moves.
     */
    private inner class ViewImpact(private val side: Int, f1: Float, delta: Vec2) : Impact(f1, delta) {
        override fun applyImpact() {
            // Walks to the crossing point and waits half a second before respawning.
            addStep(grandpa.worldPositionXZ.plus(delta))

            waitMs(500)
            addCallback {
                handleOffViewportSpawn(this@GrandpaMushrooms)
            }
        }

        override fun toString(): String {
            return "View, ${super.toString()}, side=${Dir.getName(side)}"
        }

        private fun handleOffViewportSpawn(task: GrandpaMushrooms) {
            p("Off Viewport spawn, impact.side=${Dir.getName(side)}, " + " pos=" + task.grandpa.worldPositionXZ)

            // Past the timeout, heading in direction 1 restarts from the bottom boundary instead
            // of respawning at the side.
            if (task.grandpa.direction == 1) {
                val t = task.getRunningTime()
                if (t > task.timeoutMs) {
                    task.grandpa.setWorldZ(task.getContext().getWalkZones().getBottom().getZ())
                    task.grandpa.setWorldX(getSpawnX())

                    task.checkWithinBounds()
                    task.queueStartActions()
                    return
                }
            }

            // Grandpa re-enters facing away from the edge he left.
            task.grandpa.direction = Dir.opposite(side)

            task.grandpa.setWorldX(getSpawnX())
            p("new offViewportWorldX=${task.grandpa.getWorldX()}, " + "direction=${task.grandpa.direction}, " + "viewportSideWorldX.left=${task.grandpa.getViewportSideWorldX(1)}")
            task.checkWithinBounds()

            // Angle 0 for direction 2, 180 otherwise, matching the inward walk below.
            task.grandpa.setAngle(if (task.grandpa.direction == 2) 0 else 180)

            // Walks 200 units inward along x from the spawn point.
            val newPos = Vec2(task.grandpa.getWorldX() + (Dir.sign(task.grandpa.direction) * 200f), task.grandpa.getWorldZ())
            task.addTask(MoveTask(newPos))
        }

        private fun getSpawnX(): Float {
            // Spawns at the off-viewport x unless that lies nearer the centre than ±300; e.g. with
            // a side sign of -1 and offViewportX -250, -1 * (-250 + 300) = -50 < 0, so -300 is
            // used.
            val minSpawnX = Dir.sign(side) * 300f
            val offViewportX = grandpa.getOffViewportWorldX()
            if (Dir.sign(side) * (offViewportX - minSpawnX) < 0f) {
                return minSpawnX
            }
            return offViewportX
        }


    }

    /**
     * Interruptible, smooth-turning moves are what every planned step, way-out step and
     * hard-impact approach uses.
     */
    private fun addStep(targetPos: Vec2) {
        p("addStep(), dst=$targetPos")
        val task = MoveTask(targetPos)
        task.setSmoothTurn(true)
        task.setInterruptible(true)
        addTask(task)
    }


    /**
     * One call in five first pauses for one to two seconds (70%) or plays look_for (30%), and 80%
     * of those calls end there. Otherwise 80% attach a mushroom and pick a pluck-type animation,
     * and 20% pick kick or it_seemed without one.
     */
    private fun chooseMushroomAction() {
        val random = Random

        if (random.nextFloat() < 0.2f) {
            if (random.nextFloat() < 0.7f) {
                waitMs((MathUtils.randomFloat(1f, 2f) * 1000L).toLong())
            } else {
                this.resetAnimation()
                setAnimationDirect("mushrooms/look_for")
            }
            if (random.nextFloat() < 0.8f) return
        }

        val animName = if (random.nextFloat() < 0.8f) {
            // The chosen attachment also decides the animation branch below.
            val mushroom = if (random.nextFloat() < 0.05f) firstMushroom else idleMushroomNames[random.nextInt(idleMushroomNames.size)]
            grandpa.getSpineObject().setAttachment("mushroom", mushroom)

            if (mushroom in specialMushrooms) {
                // "mushrooms/pluck" or "mushrooms/throw_away"
                WeightedPicker(
                    arrayOf(
                        0.4f to "mushrooms/pluck", 0.1f to "mushrooms/throw_away"
                    )
                ).pick()

            } else if (mushroom == firstMushroom && random.nextFloat() < 0.8f) {
                "mushrooms/pluck_fun"
            } else {
                // Ordinary mushrooms, and firstMushroom in 20% of its picks, reach this branch;
                // 40% of them get pluck_surprise.
                if (random.nextFloat() < 0.4f) {
                    "mushrooms/pluck_surprise"
                } else {
                    // "mushrooms/pluck"  or "mushrooms/kick"
                    WeightedPicker(
                        arrayOf(
                            0.2f to "mushrooms/pluck", 0.1f to "mushrooms/kick"
                        )
                    ).pick()
                }
            }
        } else {
            // "mushrooms/kick" or "mushrooms/it_seemed"
            WeightedPicker(
                arrayOf(
                    0.1f to "mushrooms/kick", 0.1f to "mushrooms/it_seemed"
                ),
            ).pick()
        }
        this.resetAnimation()
        setAnimationDirect(animName)
    }

    /**
     * Extends the step by 50 units and tests it against the area line and the bottom and top
     * boundaries. Edges the step is not facing, and crossings beyond the extended end, are
     * skipped. A crossing at or behind grandpa returns at once as a hard impact. Otherwise the
     * shortest step that stops 50 units before a crossing wins.
     */
    private fun findBorderImpact(delta: Vec2): Impact? {
        val start = grandpa.worldPositionXZ
        val nextTarget = grandpa.worldPositionXZ.plus(delta)
        val ln = Line2(start, nextTarget)

        ln.extend(50f)
        var tBest: Float = 0f
        var deltaBest: Vec2? = null

        val area = this.getArea()
        // The two boundary lines run in opposite x directions, which decides the side from which
        // Geometry.isFacing treats each as faced.
        val bottom = Line2(Vec2(0f, getBoundaryBottom()), Vec2(100f, getBoundaryBottom()))
        val top = Line2(Vec2(100f, getBoundaryTop()), Vec2(0f, getBoundaryTop()))

        for (edge in arrayOf(area, bottom, top)) {
            if (!Geometry.isFacing(edge, ln.direction())) continue

            val t = ln.intersect(edge) ?: continue
            // the target point is over the boundary, not affected
            if (t > 1f) continue

            // We could have already been over the boundary now, but still direction to move inside.
            if (t <= 0f) {
                return BorderImpact(t, delta.times(t)).also { it.isHard = true }
            }
            // cut the line at the boundary and step back from it
            val lineFrom = ln.copy()
            // Cuts the extended line at the crossing and then shortens it by 50, so the step ends
            // 50 units before the boundary.
            lineFrom.cutAt(t)
            lineFrom.extend(-50f)

            if (deltaBest != null) {
                val direct = lineFrom.vector()
                val deltaLength = direct.length()
                val deltaLengthBest = deltaBest.length()
                // Only a shorter step than the best so far replaces it.
                if (deltaLength >= deltaLengthBest) continue
            }
            tBest = t
            deltaBest = lineFrom.vector()
        }

        if (deltaBest == null) {
            return null
        }
        return BorderImpact(tBest, deltaBest).also {
            // A step shorter than 50 units leaves no room, so the impact is hard and a way out is
            // searched instead.
            it.isHard = it.delta.length() < 50
        }
    }

    /**
     * With both impacts present, the side impact wins only when the border impact is positive and
     * the side impact is either not positive or has the shorter delta; ties go to the border
     * impact.
     */
    private fun findNearestImpact(delta: Vec2): Impact? {
        val sideImpact = findSideImpact(delta)
        val borderImpact = findBorderImpact(delta)

        if (sideImpact == null && borderImpact == null) {
            return null
        } else if (sideImpact == null) {
            return borderImpact
        } else if (borderImpact != null) {
            if (borderImpact.isPositive()) {
                if (!sideImpact.isPositive()) {
                    return sideImpact
                }
                val dLengthSide = sideImpact.delta.length()
                val dLengthBorder = borderImpact.delta.length()
                if (dLengthSide < dLengthBorder)
                    return sideImpact
            }
            return borderImpact
        }
        return sideImpact
    }

    /**
     * @param dstImp - if null, grandpa's position is used
     */
    private fun checkWithinBounds(dstImp: Vec2? = null) {
        val dst = dstImp ?: grandpa.worldPositionXZ
        // Out of bounds means x above 500 or z beyond the walk-zone limit.
        if (dst.coords()[0] > 500 || dst.coords()[1] > getContext().getWalkZones().getLimit().getZ()) {
            // In pause mode playback stops and the position is left as it is.
            if (Debug.pauseOnError) {
                (getLandscape().parent as LandscapeNest).setPlay(false)
                return
            }
            Log.setFloat("x", dst.coords()[0])
            Log.setFloat("z", dst.coords()[1])
            val e = IllegalStateException("Grandpa gone way too far")
            if (Debug.throwOnError) throw e

            // Otherwise grandpa is reset to x 0 at the home z and the error is reported.
            grandpa.setWorldX(0f)
            grandpa.setWorldZ(getContext().getWalkZones().getHome().getZ())
            Log.reportError(e)
        }
    }

    private fun findSideImpact(delta: Vec2): Impact? {
        // Leftward steps test side 1, all others side 2, against a line pulled 300 units inside
        // the viewport edge.
        val side = if (delta.coords()[0] < 0f) 1 else 2
        val dst = offViewportLine(side, 300f)
        val nextTarget = Line2(grandpa.worldPositionXZ, grandpa.worldPositionXZ.plus(delta))
        val pt =
            if (Geometry.isFacing(dst, nextTarget.direction())) nextTarget.intersect(dst)
            else null
        if (pt == null || pt > 1f) return null

        // A crossing within the step gives a soft impact with the step trimmed to that point.
        if (pt > 0f && pt <= 1f) {
            return ViewImpact(side, pt, delta.times(pt))
        }
        // A crossing at or behind grandpa means he is already past the line, so a 100-unit probe
        // in his walking direction is measured against the exact viewport edge and the impact is
        // hard.
        val delta2 = Vec2(100f * Dir.sign(grandpa.direction), 0f)

        val nextTarget2 = Line2(grandpa.worldPositionXZ, grandpa.worldPositionXZ.plus(delta2))
        val pt2 = checkNotNull(nextTarget2.intersect(offViewportLine(side, 0f)))
        return ViewImpact(side, pt2, delta2.times(pt2)).also {
            it.isHard = true
        }
    }

    /**
     * Picks the next walking angle. When walking in direction 2 towards the area,
     * turning back becomes likelier the nearer the area is.
     */
    private fun chooseNextAngle(): Int {
        val currentAngle = baseActor.getAngle()
        // The turn-back chance is 1 at the area line and 0.01 at 250 units away, measured along a
        // 100-unit ray, so the intersection fraction times 100 gives the distance.
        val turnBack = if (grandpa.direction == 2 && baseActor.getWorldX() > 0) {
            val fromPos = Vec2(baseActor.getWorldX(), baseActor.getWorldZ())
            val toPos = Vec2(baseActor.getWorldX() + 100, baseActor.getWorldZ())
            val distanceToMove = 100f
            Line2(fromPos, toPos).intersect(this.getArea())?.let {
                val distanceToArea = it * distanceToMove
                val prob = Interp.mapRange(distanceToArea, 0f, 250f, 1f, 0.01f)
                Random.nextFloat() < prob

            } ?: false
        } else {
            false
        }
        val keepCourse = Random.nextFloat() < 0.5f
        // Otherwise a 50% chance keeps the course: straight angles stay as they are, and diagonal
        // ones shift by ±45; the rest turn randomly.
        val nextAngle = if (turnBack) {
            (currentAngle + 180) % 360
        } else if (keepCourse) {
            when {
                AngleUtil.isStraight(currentAngle) -> {
                    currentAngle

                }

                AngleUtil.isDiagonal(currentAngle) -> {
                    currentAngle + if (Random.nextBoolean()) 45 else -45
                }

                else -> throw IllegalStateException("Check failed.")
            }
        } else {
            AngleUtil.randomTurn(currentAngle)
        }
        return nextAngle
    }

    // Line just beyond the viewport edge on the given side, pulled inwards by margin; reversed for side 2.
    private fun offViewportLine(side: Int, margin: Float): Line2 {
        val vp = getLandscape().getProjector()
        val nearZ = vp.getNearZ()
        val farZ = nearZ + 500
        val dx = Dir.sign(side) * margin
        val baseX = Dir.sign(side) * 300f
        // The far end keeps the base x's screen position at the far z.
        val farBaseX = vp.toWorldX(vp.toScreenX(baseX, nearZ), farZ)
        val nearX = currentActor.getOffViewportWorldX(side, nearZ) - dx
        val farX = currentActor.getOffViewportWorldX(side, farZ) - dx
        val deltaX0 = Dir.sign(side) * (nearX - baseX)
        // When the viewport edge lies inside the ±300 base line, the base line is used instead.
        val (p1x, p2x) = if (deltaX0 < 0) {
            baseX to farBaseX
        } else {
            nearX to farX
        }

        val ln = Line2(Vec2(p1x, nearZ), Vec2(p2x, farZ))
        if (side == 2) {
            // Reversal gives side 2 the opposite direction, so Geometry.isFacing matches rightward
            // steps.
            ln.reverse()
        }
        return ln
    }

    /**
     * fraction is where the step meets the obstacle, and delta is the shortened step; isHard makes
     * doThinking run applyImpact instead of walking delta.
     */
    private abstract class Impact(private val fraction: Float, val delta: Vec2) {
        var isHard = false

        fun execute() {
            applyImpact()
        }

        abstract fun applyImpact()

        fun isPositive(): Boolean {
            return fraction > 0
        }

        override fun toString(): String {
            return "delta=$delta"
        }

    }

    private fun getInnerWidth(): Float = areaWidth - 50
    private fun getInnerHeight(): Float = areaHeight - 50f

    private fun getArea() = lazyArea
    private fun getBoundaryBottom(): Float = getContext().getWalkZones().getBottom().getZ()
    private fun getBoundaryTop(): Float = getContext().getWalkZones().getTop().getZ() + 40

    private fun createAreaRect(): Line2 {
        return Line2(
            Vec2(getInnerWidth(), getBoundaryBottom()),
            Vec2(
                getInnerHeight(),
                getBoundaryTop()
            )
        )
    }


    private inner class BorderImpact(fraction: Float, delta: Vec2) : Impact(fraction, delta) {

        override fun applyImpact() {
            // Relative turns weighted so that smaller turns are likelier: ±45 weighs 4, down to a
            // full reversal at 1.
            val allAngles = arrayOf(
                4f to -45,
                4f to 45,
                3f to -90,
                3f to 90,
                2f to -135,
                2f to 135,
                1f to 180,
            )
            val currentAngle = baseActor.getAngle()
            val includeVertical = baseActor.getLandscapeContext().getOptions().allowsVerticalWalk()
            p("searching for way out...")
            val options = ArrayList<Pair<Float, Int>>()
            for (dst in allAngles) {
                val relAngle = dst.second
                // E.g. current 350 with +45 gives (350 + 45 + 360) % 360 = 35.
                val next = (currentAngle + relAngle + 360) % 360
                if (AngleUtil.isVertical(next) && !includeVertical) {
                    p("vertical angle skipped, angle=$next")
                    continue
                }
                val probeDelta = baseActor.deltaForAngle(next, 50f)

                // A 50-unit probe that hits any border disqualifies that angle.
                val impact = findBorderImpact(probeDelta)
                if (impact != null) {
                    p("relAngle=$relAngle, impact=${impact}, probeDelta=$probeDelta")
                }
                if (impact == null) {
                    options.add(dst.first to next)
                }
            }
            if (options.isEmpty()) {
                Log.setString("pos", grandpa.worldPositionXZ.toString())
                Log.setInt("currentAngle", currentAngle)

                // With every angle blocked the position and angle are logged before throwing.
                throw IllegalStateException("Border hard impact. No way out found.")
            }

            var chosen = WeightedPicker(options.map { it.first to it }.toTypedArray()).pick()
            if (!includeVertical) {
                // When a straight choice lies on the other side from the current angle, a
                // horizontal option (angle multiple of 180) replaces it if one exists.
                if (AngleUtil.isStraight(chosen.second)
                    && AngleUtil.getSide(currentAngle) != AngleUtil.getSide(chosen.second)
                ) {
                    // prefer a horizontal way out
                    val horizontal = options.firstOrNull { it.second % 180 == 0 }
                    if (horizontal != null) {
                        // Fails unless the horizontal option lies on the same side as the straight
                        // choice it replaces.
                        check(AngleUtil.getSide(horizontal.second) == AngleUtil.getSide(chosen.second))
                        chosen = horizontal
                    }
                }
            }

            val bestAngle = chosen.second
            val delta = baseActor.deltaForAngle(bestAngle, 50f)
            p("after hard impact, delta=${delta}, bestAngle=$bestAngle")
            addStep(grandpa.worldPositionXZ.plus(delta))
        }

        override fun toString(): String {
            return "Border, ${super.toString()}"
        }
    }
}
