/*
 * Stand-in for the sound device: a loaded sound prints what it is asked to play. A stopped sound
 * stays silent until it is prepared again.
 */
package sound

class Sound(val file: String) {
    private var stopped = false

    fun prepare() {
        stopped = false
    }

    fun play(volume: Float = 1f) {
        if (!stopped) println("sound $file $volume")
    }

    fun stop() {
        stopped = true
        println("sound $file stop")
    }
}
