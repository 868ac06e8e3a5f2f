package app.util

/** The app's merged DisposableEffect results; ConditionalLambda's DisposeCallback(2) is the empty one (nothing registered). */
typealias DisposeCallback = app.startup.StartupDisposable
