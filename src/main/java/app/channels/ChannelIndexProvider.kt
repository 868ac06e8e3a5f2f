package app.channels

/** The callback that gives the index to focus in a list (null: none), as MultiActionLambda's focus cases call it. */
typealias ChannelIndexProvider = () -> Any?
