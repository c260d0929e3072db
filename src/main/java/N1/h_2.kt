package N1

/** Hidden name that NativeLandscapeInfos only evaluates; nothing reads the value. */
object h_2 {
    val a = 0
}
