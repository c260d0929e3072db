package app.grandpa

/** Names of the attachments grandpa's catches show: the fish, and the trash a failed cast brings up. */
object Catalog {
    fun fish(): List<String> = listOf("perch", "roach", "pike", "gold_fish")

    fun trash(): List<String> = listOf("banka", "boot", "bottle")
}
