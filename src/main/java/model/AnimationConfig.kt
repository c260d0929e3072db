/*
 * Lets model code use actor.AnimationData under the name AnimationConfig, as one type.
 */
package model

typealias AnimationConfig = actor.AnimationData
