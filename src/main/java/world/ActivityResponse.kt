package world

/** A script's answer to an activity offered to it. */
enum class ActivityResponse { ACCEPT, REJECT }
