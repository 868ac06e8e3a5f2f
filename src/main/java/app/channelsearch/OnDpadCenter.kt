package app.channelsearch

/** Told which part of a channel row took focus: 0 the row, 1 its favorite button. */
typealias OnDpadCenter = (Int) -> Unit
