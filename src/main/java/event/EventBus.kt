package event

/**
 * The village's one event bus. Listeners subscribe to an event type; dispatch (send) hands the
 * event to every listener of its type, in subscription order.
 */
class EventBus {
    /** An event: its type, who sent it, and a result or target where the type has one. */
    class Event(val name: String, private val sender: Any? = null, private val result: Int = 0, val target: Any? = null) {
        constructor(name: String, sender: Any?, target: Any?) : this(name, sender, 0, target)

        fun type(): String = name
        fun getType(): String = name
        fun sender(): Any? = sender
        fun getSender(): Any? = sender
        fun getResult(): Int = result

        /** Whether dispatching this event enters state [name] on the bus. */
        var isReflective = false
            private set

        constructor(name: String, sender: Any?, isReflective: Boolean) : this(name, sender) {
            this.isReflective = isReflective
        }
    }

    interface Listener<T> {
        fun onEvent(value: T)
    }

    interface EventListener : Listener<Any>

    private val listeners = ArrayList<Pair<String, Listener<*>>>()

    fun subscribe(type: String, listener: Listener<*>) {
        listeners.add(type to listener)
    }

    fun addListener(type: String, listener: Listener<*>) = subscribe(type, listener)

    fun unsubscribe(listener: Listener<*>) {
        listeners.removeAll { it.second === listener }
    }

    fun removeListener(listener: Listener<*>) = unsubscribe(listener)

    fun dispatch(event: Event) {
        if (event.isReflective) states.add(event.name)
        @Suppress("UNCHECKED_CAST")
        for ((type, listener) in listeners.toList()) if (type == event.name) (listener as Listener<Any>).onEvent(event)
    }

    fun send(event: Event) = dispatch(event)

    private val states = HashSet<String>()

    /** Whether state [name] has been entered and not ended. */
    fun hasState(name: String): Boolean = name in states

    /** Ends state [name] (a reflective event entered it). */
    fun setState(name: String) {
        states.remove(name)
    }
}
