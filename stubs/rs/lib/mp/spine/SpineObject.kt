/*
 * Stand-in for the skeleton-animation runtime: tracks of entries whose time advances by
 * dt x time scale. A non-looping entry completes when its time passes its duration. Durations and
 * named events come from the placeholder skeleton data in skeletons.txt (2 s when not listed).
 * Listeners get the runtime's event type numbers: 0 start, 1 interrupt, 2 end, 3 dispose,
 * 4 complete, 5 event.
 */
package rs.lib.mp.spine

import rs.lib.mp.pixi.DisplayObject

typealias TrackListener = (entry: SpineTrackEntry, type: Int, track: Int, eventName: String?) -> Unit

class SpineTrackEntry(val animationName: String, val loop: Boolean, val trackIndex: Int, private val skeleton: String) {
    private val data = SkeletonData.get(animationName)
    private var trackTime = 0f
    private var alpha = 1f
    var timeScale = 1f
    var mixDuration = 0f
    var listener: TrackListener? = null
    var reverse = false
    private var completed = false

    fun getTrackDuration(): Float = data.duration

    /** The entry's time in seconds. */
    fun getTrackTime(): Float = trackTime

    fun setTrackTime(time: Float) {
        trackTime = time
    }

    /** Sets how much the entry weighs against the tracks below; prints a change. */
    fun setAlpha(value: Float) {
        if (value != alpha) println("alpha $skeleton $trackIndex $animationName $value")
        alpha = value
    }

    fun isComplete(): Boolean = completed

    internal fun update(dt: Float) {
        val before = trackTime
        trackTime += dt * timeScale
        for ((name, time) in data.events) {
            // A looping entry fires its events again in every cycle.
            var at = if (loop && before > time) time + kotlin.math.floor((before - time) / data.duration) * data.duration else time
            while (at <= trackTime) {
                if (at > before) listener?.invoke(this, 5, trackIndex, name)
                if (!loop) break
                at += data.duration
            }
        }
        if (!completed && !loop && trackTime >= data.duration) {
            completed = true
            listener?.invoke(this, 4, trackIndex, null)
            listener?.invoke(this, 2, trackIndex, null)
        }
    }
}

class AnimationState(private val owner: SpineObject) {
    val tracks = HashMap<Int, SpineTrackEntry>()
    private val queued = HashMap<Int, ArrayDeque<SpineTrackEntry>>()

    fun getCurrent(track: Int): SpineTrackEntry? = tracks[track]

    fun set(track: Int, name: String, loop: Boolean): SpineTrackEntry {
        queued.remove(track)
        tracks.remove(track)?.let { it.listener?.invoke(it, 1, track, null) }
        return start(track, SpineTrackEntry(name, loop, track, owner.name))
    }

    fun add(track: Int, name: String, loop: Boolean): SpineTrackEntry {
        val entry = SpineTrackEntry(name, loop, track, owner.name)
        if (tracks[track] == null) return start(track, entry)
        queued.getOrPut(track) { ArrayDeque() }.addLast(entry)
        return entry
    }

    fun clear(track: Int) {
        queued.remove(track)
        tracks.remove(track)
    }

    private fun start(track: Int, entry: SpineTrackEntry): SpineTrackEntry {
        tracks[track] = entry
        println("anim ${owner.name} $track ${entry.animationName}")
        entry.listener?.invoke(entry, 0, track, null)
        return entry
    }

    fun update(dt: Float) {
        for ((track, entry) in tracks.entries.toList()) {
            entry.update(dt)
            val next = queued[track]?.firstOrNull() ?: continue
            if (entry.isComplete()) start(track, queued.getValue(track).removeFirst())
        }
    }
}

/** One skeleton on the display list. */
class SpineObject(val name: String) : DisplayObject() {
    val state = AnimationState(this)
    private var defaultMix = 0f
    private var playing = true
    private var useCulling = true
    val attachments = HashMap<String, String>()
    val slotColorTransforms = HashMap<String, FloatArray>()
    /** The skeleton's colour transform (r, g, b, alpha multipliers); none draws it as it is. */
    private var colorTransform: FloatArray? = null

    fun setAnimation(track: Int, name: String, loop: Boolean, add: Boolean = false): SpineTrackEntry =
        (if (add) state.add(track, name, loop) else state.set(track, name, loop)).also { it.mixDuration = defaultMix }

    fun setAttachment(slot: String, attachment: String) {
        attachments[slot] = attachment
        println("attach $name $slot $attachment")
    }

    fun setSlotColorTransform(slot: String, transform: FloatArray) {
        slotColorTransforms[slot] = transform
    }

    fun update(dt: Float) {
        if (playing) state.update(dt)
    }

    fun setDefaultMix(value: Float) {
        defaultMix = value
    }

    fun setPlaying(value: Boolean) {
        playing = value
    }

    fun setUseCulling(value: Boolean) {
        useCulling = value
    }

    var skin = "default"

    /** A fresh identity colour transform (r, g, b, alpha multipliers), the skeleton's until replaced. */
    fun requestColorTransform(): FloatArray = floatArrayOf(1f, 1f, 1f, 1f).also { colorTransform = it }

    fun setColorTransform(transform: FloatArray?) {
        colorTransform = transform
    }

    /** Draws the skeleton with its colour transform; prints it. */
    fun applyColorTransform() = println("color $name * ${colorTransform?.joinToString(" ") { "%.2f".format(it) } ?: "none"}")

    /** Sets a copy of [transform] on [slot], drawn at once when [apply]; prints it then. */
    fun setSlotColorTransform(slot: String, transform: FloatArray, apply: Boolean) {
        slotColorTransforms[slot] = transform.copyOf()
        if (apply) println("color $name $slot ${transform.joinToString(" ") { "%.2f".format(it) }}")
    }

    /** The skeleton's scale on the display list. */
    var scale = 1f

    /** The skin named [name]; the stand-in's skins are their names. */
    fun getSkin(name: String): String = name

    /** The clip on each track from track 0 up; "" where a track has none. */
    val animationNames: List<String>
        get() = (0..(state.tracks.keys.maxOrNull() ?: 0)).map { state.getCurrent(it)?.animationName ?: "" }
}

/** Placeholder skeleton data: an animation's duration and its named events with their times. */
class SkeletonData(val duration: Float, val events: List<Pair<String, Float>>) {
    companion object {
        private val byName: Map<String, SkeletonData> by lazy { read() }

        fun get(animation: String): SkeletonData = byName[animation] ?: SkeletonData(2f, emptyList())

        private fun read(): Map<String, SkeletonData> {
            val text = SkeletonData::class.java.getResource("/skeletons.txt")?.readText() ?: return emptyMap()
            return text.lines().filter { it.isNotBlank() && !it.startsWith("#") }.associate { line ->
                val parts = line.trim().split(Regex("\\s+"))
                val events = parts.drop(2).map { it.substringBefore('@') to it.substringAfter('@').toFloat() }
                parts[0] to SkeletonData(parts[1].toFloat(), events)
            }
        }
    }
}
