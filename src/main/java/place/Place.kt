package place

/** A location of the village map; its type says what kind of spot it is. */
class Place {
    enum class Type { ROAD, TREE, BENCH, BACKYARD }
}
