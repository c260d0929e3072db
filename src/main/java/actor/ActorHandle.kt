package actor

import character.CharacterScript
import core.Script
import rs.lib.mp.pixi.Container
import rs.lib.mp.spine.SpineObject
import script.HumanScript
import village.Village

/**
 * An actor of the village: a skeleton on the display list with a world position (x, y, z), a
 * facing direction (1 left, 2 right) and the scripts it runs. The top script of its stack runs
 * each frame; when it ends, the one below goes on.
 */
open class ActorHandle(val village: Village? = null) : Container() {
    enum class Inertia { NO_INERTIA, INERTIA }

    /** The actor's name; naming it registers it in its village as the actor loaded under that name. */
    var name = ""
        set(value) {
            field = value
            village?.register(this)
        }
    private val skeleton: SpineObject by lazy { SpineObject(name) }
    private var shown = true
    private var worldX = 0f
    private var worldY = 0f
    private var worldZ = 0f
    /** The way the actor faces: 1 left, 2 right. */
    var direction = 2
    private val velocity = geom.Vec3(0f)
    /** The actor whose hand or slot holds this one: this one stands where the holder stands. */
    var holder: ActorHandle? = null
    /** The phase a script set last (1: grandpa is out of the house). */
    var phase = 0
    private val scripts = ArrayList<Script>()

    fun isVisible(): Boolean = shown

    fun setVisible(value: Boolean) {
        shown = value
    }

    fun getWorldX(): Float = worldX
    fun getWorldZ(): Float = worldZ

    fun setWorldX(x: Float) {
        worldX = x
    }

    fun setWorldY(y: Float) {
        worldY = y
    }

    fun setWorldZ(z: Float) {
        worldZ = z
    }

    val worldPositionXZ: geom.Vector2
        get() = geom.Vector2(worldX, worldZ)

    fun setWorldPositionXZ(position: geom.Vector2) {
        worldX = position.getCoords()[0]
        worldZ = position.getCoords()[1]
    }

    /** Draws the actor at depth [z] in place of its own; NaN gives its own back. Prints it. */
    fun setPseudoZ(z: Float) = println("depth $name $z")

    /** World units a second along x, y and z while the actor walks. */
    fun getVelocity(): geom.Vec3 = velocity

    fun getSpineObject(): SpineObject = skeleton


    /** Calls back once the actor's skeleton is loaded: at once. */
    fun onLoaded(callback: () -> Unit) = callback()

    fun getScript(): Script? = scripts.lastOrNull()

    /** Ends every script of this actor and runs [script] alone. */
    fun runScript(script: Script) {
        for (running in scripts.reversed()) running.end()
        scripts.clear()
        pushScript(script)
    }

    /**
     * Runs [script] over the current one, which waits and goes on when it ends; an interruptible
     * current script ends now instead.
     */
    fun pushScript(script: Script) {
        val current = scripts.lastOrNull()
        if (current is HumanScript && current.isInterruptible()) {
            current.end()
            scripts.remove(current)
        } else {
            current?.isWaiting = true
        }
        (script as? HumanScript)?.attachTo(this)
        scripts.add(script)
    }

    /** The script at the bottom of the stack: the routine the others run over. */
    fun getRootScript(): Script? = scripts.firstOrNull()

    open fun update(dt: Float) {
        val top = scripts.lastOrNull()
        if (top != null) {
            top.tick(dt)
            if (top.isDone && scripts.remove(top)) (scripts.lastOrNull() as? CharacterScript)?.resume()
        }
        skeleton.update(dt)
    }

    fun isHidden(): Boolean = !isVisible()

    /** Puts the actor on [parent]'s display list. */
    fun bind(parent: Container) = parent.addChild(this)

    fun getWorldPosition() = geom.Vec3(worldX, worldY, worldZ)

    fun setWorldPosition(position: geom.Vec3) {
        val (x, y, z) = position.getValues()
        worldX = x
        worldY = y
        worldZ = z
    }

    /** Puts the actor where, at its depth, it shows at x [x] of its container. */
    fun setScreenX(x: Float) {
        worldX = x / checkNotNull(village).getView().depthScale(worldZ)
    }

    /** Takes the actor off the display list. */
    fun dispose() {
        parent?.removeChildSafe(this)
    }

    /** The actor's distance in meters: its depth z, 100 world units a meter. */
    fun getDistanceMeters(): Float = worldZ / 100f

    /** The display layer the actor is drawn on. */
    var layer = 0
    private var library = ""
    private var group = ""
    private var category = ""

    fun setScale(value: Float) {
        getSpineObject().scale = value
    }

    /** The library the actor's files come from. */
    fun setLibrary(name: String) {
        library = name
    }

    /** The group of the library the actor's files are in. */
    fun setGroup(name: String) {
        group = name
    }

    fun setCategory(value: String) {
        category = value
    }

    fun setSkin(skin: String) {
        getSpineObject().skin = skin
    }

    /** Loads skeleton [files] from the library's group, at once; prints them. */
    fun loadSkeletons(files: Array<String>) = println("load $name ${files.joinToString(" ") { "$library/$group/$it" }}")

    /** Loops clip [animation] on track 0 from the start. */
    fun setAnimationName(animation: String) {
        getSpineObject().setAnimation(0, animation, true)
    }

    /** Calls back with this actor once it has loaded: on the village's next frame. */
    fun onReady(callback: (ActorHandle) -> Unit) {
        checkNotNull(village).nextFrame { callback(this) }
    }

    /** Calls back with this actor once its skeleton is loaded. */
    fun whenReady(callback: (ActorHandle) -> Unit) = onLoaded { callback(this) }

    /** Hangs [child] on this actor's [slot] (following [bone]) at ([x], [y]), out of the village's list. */
    fun attach(child: ActorHandle, slot: String, bone: String, x: Float, y: Float) {
        addChild(child)
        println("attach $name ${child.name} $slot $x $y")
    }

    /** Takes [child] off this actor, back into the village. */
    fun detach(child: ActorHandle) {
        removeChildSafe(child)
        village?.addChild(child)
        println("detach $name ${child.name}")
    }

    fun isAttached(child: ActorHandle): Boolean = child.parent === this

}
