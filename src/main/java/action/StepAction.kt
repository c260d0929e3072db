/*
 * Names script.Move the step action, as MoveOffsetAction also does.
 */
package action

typealias StepAction = script.Move
