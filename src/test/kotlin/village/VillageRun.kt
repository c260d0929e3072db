package village

import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Runs landscape action [id] (none when null) on a fresh village for [seconds] of simulated time,
 * 30 frames a second, calling [onFrame] after each, and hands back the trace lines printed.
 */
fun runLandscapeAction(id: String?, seconds: Int, setUp: (Village) -> Unit = {}, onFrame: (Village) -> Unit = {}): List<String> {
    val out = ByteArrayOutputStream()
    val console = System.out
    System.setOut(PrintStream(out, true))
    try {
        val village = Village()
        setUp(village)
        if (id != null) check(village.runLandscapeAction(id)) { "unknown action $id" }
        repeat(seconds * 30) {
            village.update(1f / 30)
            onFrame(village)
        }
    } finally {
        System.setOut(console)
    }
    return out.toString().lines()
}
