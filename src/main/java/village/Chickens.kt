package village

import rs.core.logInfo

/** The village's chickens. */
class Chickens {
    /** Throws them [amount] of grain. */
    fun feed(amount: Int) = logInfo("chickens fed $amount")
}
