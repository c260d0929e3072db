/*
 * Makes WalkScript another name for the pull-up behaviour type.
 */
package village

typealias WalkScript = PullUpBehavior
