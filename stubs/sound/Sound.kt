/*
 * Stand-in for the sound device: a loaded sound prints what it is asked to play.
 */
package sound

class Sound(val file: String) {
    fun prepare() {}

    fun play(volume: Float = 1f) = println("sound $file $volume")

    fun stop() = println("sound $file stop")
}
