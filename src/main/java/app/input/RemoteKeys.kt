/*
 * Keeps a registry of per-screen remote key handlers, keyed by owner. A second registration by the
 * same owner replaces the first. Unregistering an owner that never registered does nothing.
 */
package app.input

/**
 * What a screen does with the remote's keys while it is shown: [onRight] moves into its content,
 * [onLeft] back to its list, [onBack] is true when the screen used Back itself.
 */
class RemoteKeyHandler(val onRight: () -> Unit, val onLeft: () -> Unit, val onBack: () -> Boolean)

/** The shown screens' key handlers by owner: a screen registers while shown and unregisters on leaving. */
object RemoteKeyDispatcher {
    /**
     * Every access synchronizes on the map itself, and insertion order is kept.
     */
    private val handlers = LinkedHashMap<Any, RemoteKeyHandler>()

    fun register(owner: Any, handler: RemoteKeyHandler) {
        synchronized(handlers) { handlers[owner] = handler }
    }

    fun unregister(owner: Any) {
        synchronized(handlers) { handlers.remove(owner) }
    }
}
