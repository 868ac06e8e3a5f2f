// Library cases taken out of CatalogBootstrapLambda (kept here with the class's fields, out of the build;
// the last case is each when's else): 0 launches Compose's drag gesture handlers, 1 is navigation-compose's
// completion of entries that left the back stack; their types (PointerInputScope internals, DragObserver,
// the navigator state) are the libraries' own.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.startup

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * A two-argument suspend lambda that picks its work by caseId; arg0 to arg2 hold one case's
 * captured values, and arg0 is mutable because case 0 stores the invoking scope there after
 * construction.
 */
class CatalogBootstrapLambdaLibraryCases(
    var arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    completion: Continuation<Any?>?,
    val caseId: Int,
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {

    /**
     * Case 0's constructor leaves arg0 null; create fills it with the scope.
     */
    constructor(pointerScope: p1.d0_2, observer: DragObserver, completion: Continuation<Any?>?) :
        this(null, pointerScope, observer, completion, 0)

    /**
     * Each call makes a new instance, so every run has its own continuation. Case 0 copies the two
     * captured values and keeps value as arg0, while the other case rebuilds itself from the same
     * three fields and ignores value.
     */
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (this.caseId) {
            0 -> {
                val next = CatalogBootstrapLambdaLibraryCases(this.arg1 as p1.d0_2, this.arg2 as DragObserver, continuation)
                next.arg0 = value
                return next
            }
            else -> return CatalogBootstrapLambdaLibraryCases(this.arg0 as MutableState<*>, this.arg1 as f6.r_2, this.arg2 as u0.q_2, continuation, 1)
        }
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val coroutineScope = scope as z9.a0_2
        val continuation = completion as Continuation<*>
        when (this.caseId) {
            // Case 0 passes invokeSuspend's result back to the caller; the other case discards it
            // and returns Unit.
            0 -> return (create(coroutineScope, continuation) as CatalogBootstrapLambdaLibraryCases).invokeSuspend(Result.success(Unit))
            else -> {
                (create(coroutineScope, continuation) as CatalogBootstrapLambdaLibraryCases).invokeSuspend(Result.success(Unit))
                return Unit
            }
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (this.caseId) {
            0 -> {
                // A failed resume is rethrown here before any work is done.
                result.getOrThrow()
                val scope = this.arg0 as z9.a0_2
                val pointerScope = this.arg1 as p1.d0_2
                val observer = this.arg2 as DragObserver
                z9.c0_2.u(scope, null, DragGestureLambda(pointerScope, observer, null, 1), 1)
                // The two calls differ only in the DragGestureLambda variant (1, then 2); only the
                // second call's result is returned.
                return z9.c0_2.u(scope, null, DragGestureLambda(pointerScope, observer, null, 2), 1)
            }
            else -> {
                result.getOrThrow()
                val previous = (this.arg0 as MutableState<*>).value as Set<*>
                val navigator: e6.p0_2 = this.arg1 as f6.r_2
                val currentStack = this.arg2 as u0.q_2
                for (element in previous) {
                    val entry = element as e6.k_2
                    // An entry from the previous set is passed to navigator.b().b only when it is
                    // in neither the navigator's list nor currentStack: with previous {A, B}, list
                    // [A] and an empty stack, only B is passed.
                    if (!(navigator.b().e.j.value as List<*>).contains(entry) && !currentStack.contains(entry)) {
                        navigator.b().b(entry)
                    }
                }
                return Unit
            }
        }
    }
}
