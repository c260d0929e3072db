/*
 * Names script.Stop the stop action, the same class as IdleAction.
 */
package action

typealias StopAction = script.Stop
