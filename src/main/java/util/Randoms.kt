package util

import kotlin.random.Random

/** Random picks. */
object Randoms {
    /** One of [items], each as likely. */
    fun <T> choose(items: Array<T>): T = items[Random.nextInt(items.size)]
}
