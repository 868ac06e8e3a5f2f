/*
 * Routes drag events down a tree of drag target nodes, each forwarding to at most one child at a
 * time. onDragMoved picks that child and fires entered, moved and exited as the pointer changes
 * target. The other callbacks forward to whichever child is current.
 */
package app.dragdrop

import android.view.DragEvent

class DragTargetNode : w0.n_2(),
    v1.m1_2, v1.i_2 {

    var child: DragTargetNode? = null

    fun onDragStarted(event: v3.d_2): Boolean =
        child?.onDragStarted(event) ?: false

    fun onDragEntered(event: v3.d_2) {
        child?.onDragEntered(event)
    }

    fun onDragExited(event: v3.d_2) {
        child?.onDragExited(event)
        // Cleared after forwarding, so this node holds no target until a move picks one again.
        child = null
    }

    fun onDragMoved(event: v3.d_2) {
        val current = child

        // Keep the current child while the drag position stays inside it, else search the descendants.
        val next = when {
            current != null &&
                    event.a.let {
                        (it as DragEvent)
                        p6.h.f(current, n1.d_2.b(it.x, it.y))
                    } -> current

            else -> {
                // With DragFlags.enabled false, no new child is found, so once the current one is
                // left the drag reaches no child.
                val found = if (!DragFlags.enabled) {
                    null
                } else {
                    val hit = kotlin.jvm.internal.w_2(0)
                    q1.e_2.C(this, b1.i_2(hit, this, event, 17))
                    hit.j as DragTargetNode?
                }

                found
            }
        }

        when {
            next != null && current == null -> {
                next.onDragEntered(event)
                next.onDragMoved(event)
            }

            next == null && current != null -> {
                current.onDragExited(event)
            }

            // Switching targets, say from A to B: B is entered and moved before A is exited, then
            // child becomes B.
            next != current -> {
                next?.onDragEntered(event)
                next?.onDragMoved(event)
                current?.onDragExited(event)
            }

            else -> {
                next?.onDragMoved(event)
            }
        }

        child = next
    }

    fun onDrop(event: v3.d_2) {
        child?.onDrop(event)
    }

    override fun p() = TraversalKey

    override fun t0() {
        child = null
    }
}
