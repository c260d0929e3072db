package naming

/** Numbered names: a prefix followed by consecutive numbers. */
object NameSeries {
    /** [count] names, [prefix] followed by [first], [first] + 1, ... */
    fun build(prefix: String, count: Int, first: Int): Array<String> = Array(count) { "$prefix${first + it}" }

    fun numberedNames(prefix: String, count: Int, first: Int): Array<String> = build(prefix, count, first)
}
