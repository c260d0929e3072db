/*
 * Names script.Wait the pause action; Pause in actions extends that class.
 */
package action

typealias PauseAction = script.Wait
