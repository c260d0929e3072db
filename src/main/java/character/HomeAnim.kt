package character

/** The clips for leaving and entering the house, each (character clip, door clip), played at a speed. */
class HomeAnim(val out: Pair<String, String>, val enter: Pair<String, String>) {
    private var speed = 1f

    fun getSpeed(): Float = speed
    fun setSpeed(value: Float) { speed = value }
}
