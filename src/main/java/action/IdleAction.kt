/*
 * Names script.Stop the idle action; StopAction is the same class.
 */
package action

typealias IdleAction = script.Stop
