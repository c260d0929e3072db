package naming

/** Numbered names: a prefix followed by consecutive numbers. */
typealias NameUtil = NameSeries
