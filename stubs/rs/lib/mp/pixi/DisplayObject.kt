/*
 * Stand-in for the display list: objects with a parent, and containers that hold children.
 */
package rs.lib.mp.pixi

open class DisplayObject {
    var parent: Container? = null
}

open class Container : DisplayObject() {
    val children = ArrayList<DisplayObject>()

    fun addChild(child: DisplayObject) {
        child.parent?.removeChildSafe(child)
        children.add(child)
        child.parent = this
    }

    fun removeChildSafe(child: DisplayObject) {
        if (children.remove(child)) child.parent = null
    }
}
