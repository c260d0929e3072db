package village

import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Runs landscape action [id] (none when null) on a fresh village for [seconds] of simulated time,
 * 30 frames a second, calling [onFrame] after each, until [until] holds, and hands back the trace
 * lines printed.
 */
fun runLandscapeAction(id: String?, seconds: Int, setUp: (Village) -> Unit = {}, onFrame: (Village) -> Unit = {}, until: (Village) -> Boolean = { false }): List<String> {
    val out = ByteArrayOutputStream()
    val console = System.out
    System.setOut(PrintStream(out, true))
    try {
        val village = Village()
        setUp(village)
        if (id != null) check(village.runLandscapeAction(id)) { "unknown action $id" }
        for (frame in 1..seconds * 30) {
            village.update(1f / 30)
            onFrame(village)
            if (until(village)) break
        }
    } finally {
        System.setOut(console)
    }
    return out.toString().lines()
}

/** Whether grandpa is back on his routine: the script run over it has ended. */
fun routineResumed(village: Village): Boolean = village.getGrandpa().getScript() is app.grandpa.GrandpaWanderScript
