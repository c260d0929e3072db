package actor

/** How a script's clips are picked: folder name, angle and turn steps, turn clip and speed, options. */
class AnimConfig {
    /** Whether clips set directly loop, and whether left-facing clips mirror right-facing ones. */
    class Options {
        private var loop = true
        private var mirror = false

        fun isLoop(): Boolean = loop
        fun setLoop(value: Boolean) { loop = value }
        fun setMirror(value: Boolean) { mirror = value }
    }

    private var name = ""
    private var angleSteps = 0
    private var turnSteps = 0
    private var turnSpeed = 1f
    private var turnAnim = ""
    private var options = Options()

    fun getTurnSpeed(): Float = turnSpeed
    fun getTurnAnim(): String = turnAnim
    fun getOptions(): Options = options
    fun setName(value: String) { name = value }
    fun setAngleSteps(value: Int) { angleSteps = value }
    fun setTurnSteps(value: Int) { turnSteps = value }
    fun setTurnSpeed(value: Float) { turnSpeed = value }
    fun setTurnAnim(value: String) { turnAnim = value }
    fun setOptions(value: Options) { options = value }
}
