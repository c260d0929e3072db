/*
 * Names script.Wait in the actions package, as WaitAction does in action.
 */
package actions

typealias Wait = script.Wait
