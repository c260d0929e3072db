/*
 * Makes actions.Pause reachable from the task package under the name Pause.
 */
package task

typealias Pause = actions.Pause
