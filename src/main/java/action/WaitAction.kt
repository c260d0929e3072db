/*
 * Names script.Wait the wait action, the same class as PauseAction.
 */
package action

typealias WaitAction = script.Wait
