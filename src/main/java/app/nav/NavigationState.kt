package app.nav

/** A handler the screen in front registers for a key its own content does not take (LEFT out of a first column). */
class NavigationFeature(val handler: (() -> Boolean)?)

/** The navigation feature currently registered, if any. */
object NavigationState {
    @Volatile
    var featureState: NavigationFeature? = null
}
