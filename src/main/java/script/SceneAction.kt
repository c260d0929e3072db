/*
 * Makes action.SceneAction usable from the script package under the same name, as one type.
 */
package script

typealias SceneAction = action.SceneAction
