/*
 * Reads the village map from a text resource and answers two questions about it: which location
 * lies nearest to a ground point, and which is the shortest walk between two locations. Links go
 * both ways and are added at load, and a path's cost is the straight distance between each pair of
 * linked locations on it.
 */
package village

import geom.Vector2
import place.Place

/** The village map: locations with their ground positions, place types and links. */
class Locations(private val byId: Map<Int, Location>) {
    class Location(val id: Int, private val position: Vector2, val type: Place.Type) {
        val links = ArrayList<Int>()

        fun getPosition(): Vector2 = position
    }

    fun getLocation(id: Int): Location = byId[id] ?: error("No location $id")

    fun ids(): Set<Int> = byId.keys

    /** The location nearest to a ground point. */
    fun nearest(x: Float, z: Float): Location = byId.values.minBy {
        val p = it.getPosition().getCoords()
        (p[0] - x) * (p[0] - x) + (p[1] - z) * (p[1] - z)
    }

    /** The ids from [from] to [to] along the links, both included, shortest by distance. */
    fun findPath(from: Int, to: Int): List<Int> {
        val distance = HashMap<Int, Float>().apply { put(from, 0f) }
        val previous = HashMap<Int, Int>()
        val open = HashSet<Int>().apply { add(from) }
        while (open.isNotEmpty()) {
            // Settles the open id with the smallest distance so far, as Dijkstra's search does.
            val id = open.minBy { distance.getValue(it) }
            open.remove(id)
            // Once the target is settled its distance is final, so the search stops.
            if (id == to) break
            for (next in getLocation(id).links) {
                val d = distance.getValue(id) + getLocation(id).getPosition().times(-1f).plus(getLocation(next).getPosition()).length()
                if (d < (distance[next] ?: Float.MAX_VALUE)) {
                    distance[next] = d
                    previous[next] = id
                    open.add(next)
                }
            }
        }
        // An unreachable target never gets a previous entry, so the check throws here; when from
        // equals to, the path is just from.
        check(from == to || to in previous) { "No path from $from to $to" }
        // Follows previous back from the target and reverses: reaching 3 by way of 1 from 0 yields
        // 3, 1, 0, then 0, 1, 3.
        return generateSequence(to) { if (it == from) null else previous[it] }.toList().reversed()
    }

    companion object {
        /** Reads the map: one location a line, "id x z type linked-ids...". */
        fun load(): Locations {
            val text = checkNotNull(Locations::class.java.getResource("/village/map.txt")).readText()
            val rows = text.lines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.trim().split(Regex("\\s+")) }
            val byId = rows.associate { it[0].toInt() to Location(it[0].toInt(), Vector2(it[1].toFloat(), it[2].toFloat()), Place.Type.valueOf(it[3])) }
            for (row in rows) for (link in row.drop(4).map { it.toInt() }) {
                byId.getValue(row[0].toInt()).links.add(link)
                // Each link is added both ways, so a pair listed on both lines appears twice.
                byId.getValue(link).links.add(row[0].toInt())
            }
            return Locations(byId)
        }
    }
}
