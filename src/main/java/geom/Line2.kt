package geom

/** A directed segment from [start] to [end] on the ground. */
class Line2(private var start: Vector2, private var end: Vector2) {
    fun copy(): Line2 = Line2(start, end)

    fun vector(): Vector2 = end.plus(start.times(-1f))

    fun direction(): Vector2 = vector()

    /** Moves the end [distance] further along the line (back when negative). */
    fun extend(distance: Float) {
        val v = vector()
        end = end.plus(v.times(distance / v.length()))
    }

    /** Moves the end to fraction [t] of the line. */
    fun cutAt(t: Float) {
        end = start.plus(vector().times(t))
    }

    fun reverse() {
        start = end.also { end = start }
    }

    /**
     * The fraction along this line where it meets [other] taken as endless; null when parallel. A
     * start closer to [other] than [ON_LINE] is on it (a point put there, off only by float
     * rounding) and gives 0.
     */
    fun intersect(other: Line2): Float? {
        val r = vector().coords()
        val s = other.vector().coords()
        val denominator = r[0] * s[1] - r[1] * s[0]
        if (denominator == 0f) return null
        val q = other.start.plus(start.times(-1f)).coords()
        val cross = q[0] * s[1] - q[1] * s[0]
        if (kotlin.math.abs(cross) < ON_LINE * other.vector().length()) return 0f
        return cross / denominator
    }

    companion object {
        /** The distance, in world units, within which a point counts as on a line. */
        const val ON_LINE = 1e-3f
    }
}
