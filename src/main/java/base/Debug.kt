package base

/** What an error found at run time does: pause the landscape, throw, or (neither) report and go on. */
object Debug {
    var pauseOnError = false
    var throwOnError = false
}
