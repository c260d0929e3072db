package sound

/** Plays a character's sounds on the sound device, loading each file once. */
class SoundPlayer {
    private val loaded = HashMap<String, Sound>()

    fun load(file: String): Sound = loaded.getOrPut(file) { Sound(file) }

    fun playSound(file: String, volume: Float = 1f) = load(file).play(volume)

    fun play(sound: Sound, volume: Float = 1f) = sound.play(volume)
}
