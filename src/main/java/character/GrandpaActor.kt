/*
 * Gives the character package a local name for app.grandpa.Grandpa, which Tasks.Turn casts actors
 * to.
 */
package character

typealias GrandpaActor = app.grandpa.Grandpa
