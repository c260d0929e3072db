package shape

import geom.Line2
import geom.Vec2

object Geometry {
    /** Whether moving along [direction] crosses [edge] from its right to its left side. */
    fun isFacing(edge: Line2, direction: Vec2): Boolean {
        val e = edge.direction().coords()
        val d = direction.coords()
        return e[0] * d[1] - e[1] * d[0] > 0f
    }
}
