package village

/** Where a scene plays in the village: its behaviour, which owns the actor of its layout. */
typealias Stage = PullUpBehavior
