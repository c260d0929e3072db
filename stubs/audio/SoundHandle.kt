/*
 * Stand-in for the sound device's handle: the loaded sound of stubs/sound.
 */
package audio

typealias SoundHandle = sound.Sound
