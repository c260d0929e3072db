/*
 * Brings action.SceneAction, one clip played on track 0, into actions.
 */
package actions

typealias SceneAction = action.SceneAction
