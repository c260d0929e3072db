package interaction

/** Something a character does with another, started by a request on the village's bus. */
interface Interaction
