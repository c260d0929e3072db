package village

import geom.Vector2

/** The ground along the village's road: its depth at each x follows the road's locations, level past its ends. */
class Ground(private val road: List<Vector2>) {
    /** The road point at the x of [point]. */
    fun project(point: Vector2): Vector2 {
        val x = point.getCoords()[0]
        val ahead = road.indexOfFirst { it.getCoords()[0] >= x }
        val z = when (ahead) {
            -1 -> road.last().getCoords()[1]
            0 -> road.first().getCoords()[1]
            else -> {
                val (x0, z0) = road[ahead - 1].getCoords()
                val (x1, z1) = road[ahead].getCoords()
                z0 + (z1 - z0) * (x - x0) / (x1 - x0)
            }
        }
        return Vector2(x, z)
    }
}
