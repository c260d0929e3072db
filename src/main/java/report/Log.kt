package report

/** Error reports: the keys set before an error go out with it, printed as one `report` line. */
object Log {
    private val keys = LinkedHashMap<String, Any>()

    fun setFloat(key: String, value: Float) { keys[key] = value }
    fun setInt(key: String, value: Int) { keys[key] = value }
    fun setString(key: String, value: String) { keys[key] = value }
    fun reportError(e: Throwable) = println("report ${e.message} $keys")
}
