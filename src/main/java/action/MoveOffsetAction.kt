package action

/** A walk to a location shifted by an offset: the move action with its offset set. */
typealias MoveOffsetAction = script.Move
