/*
 * Supplies a fallback Left handler for the screen in front that sends focus to the side rail's
 * entry.
 */
package app.nav

/** A handler for a key the screen's own content does not take (LEFT out of a first column). */
class NavigationFeature(val handler: (() -> Boolean)?)

/** The navigation feature of the screen in front: Left out of a first column goes to the side rail's entry while it is shown. */
object NavigationState {
    /**
     * Computed on each read. It is null while PrimaryContentFocus.current is null; otherwise its
     * handler returns that entry's requestFocus result.
     */
    val featureState: NavigationFeature?
        get() = PrimaryContentFocus.current?.let { rail -> NavigationFeature { rail.requestFocus() } }
}
