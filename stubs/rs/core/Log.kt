/*
 * Stand-in for the logging of the maker's core library: each call prints one line.
 */
package rs.core

fun logInfo(message: String) = println("log $message")

fun p(message: String) = println("log $message")

fun severe(message: String) = println("severe $message")
