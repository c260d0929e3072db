/*
 * Exit is action.EndAction under a script name; Vanish extends it to hide the character first.
 */
package script

typealias Exit = action.EndAction
