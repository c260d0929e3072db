package app.grandpa

/** Grandpa's physical condition: a factor from 0 (worn out) to 1 (fit), and its level 1 to 3. */
class Condition(private val factor: Float) {
    fun getFactor(): Float = factor

    /** 1 below a third of the factor's range, 2 below two thirds, else 3. */
    fun getLevel(): Int = 1 + (factor * 3).toInt().coerceAtMost(2)
}
