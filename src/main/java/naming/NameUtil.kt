package naming

object NameUtil {
    /** [count] names [prefix] + number, numbered from [first]. */
    fun numberedNames(prefix: String, count: Int, first: Int): Array<String> = Array(count) { "$prefix${first + it}" }
}
