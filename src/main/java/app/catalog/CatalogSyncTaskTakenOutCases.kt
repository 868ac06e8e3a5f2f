/*
 * Dispatches one suspending body by an integer kind: each instance holds a receiver, two arguments
 * and the kind, and invoke casts those fields, plus its own arg, to the types the chosen case
 * expects. The secondary constructors fix the kind from their parameter types (0, 20 and 19), and
 * every other kind comes through the primary constructor. Stored values that do not fit the kind
 * fail with a ClassCastException at the first cast. Cases 10 and 11 act on shared catalog state:
 * 10 reads CatalogRepository's ids under its lock and then records the restored provider, and 11
 * clears one provider's cached rows.
 */
package app.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import app.catalog4.CatalogRepository
import kotlinx.coroutines.CoroutineScope
import android.content.Context
import android.util.Log
import app.catalog4.CatalogSnapshotStore
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

// Cases taken out of CatalogSyncTask, with the constructors only they use. Library cases (the
// libraries run them on their own internal types): 0 BringIntoView's request queue, 1 a channel
// send, 2 and 5 gesture detection, 3 a flow's shareIn collection, 4 and 14 Transition back-stack
// seeking, 6 and 13 snapshotFlow collections, 7 Room's trigger sync, 8 a Recomposer effect, 9
// collectAsState/produceState, 12 a Ref read, 15 an interaction emit, 16-20 clickable/draggable
// press and drag scopes, 23 the global snapshot apply loop. Twins of built code, over repository
// members that exist nowhere (CatalogSnapshotStore, primaryIds/extraIds, applySnapshot, hasCatalog,
// currentState, restoredProviderId, pendingRestore, clearProvider): 10 the catalog restore
// (CatalogRepository.applyRestoredCatalog and CatalogRestoreTask in the build) and 11 a provider's
// rows cleared (CatalogDao.deleteByConnection). Not compiled.
@Suppress("UNCHECKED_CAST")
private class CatalogSyncTaskTakenOutCases(
    private val receiver: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val kind: Int
) {

    /**
     * Kind 0 stores node, coordinates and rectProvider as receiver, firstArg and secondArg, the
     * order case 0 casts them back in.
     */
    constructor(node: a0.k_2, coordinates: v1.w0_2, rectProvider: () -> c1.d_2?) :
        this(node, coordinates, rectProvider, 0)

    /**
     * Kind 20 stores onStart as receiver, the drag scope as firstArg and the change as secondArg.
     */
    constructor(onStart: suspend t.l0_2.(c1.c_2) -> Unit, dragScope: t.l0_2, change: p1.s_2) :
        this(onStart, dragScope, change, 20)

    /**
     * Kind 19 stores no receiver; state and block become firstArg and secondArg.
     */
    constructor(state: t.f1_2, block: suspend t.d1_2.() -> Unit) : this(null, state, block, 19)

    /**
     * arg is the input the caller passes; kinds 0, 1, 4, 10, 11, 12, 14, 15, 17, 20 and 23 ignore
     * it and work only from the stored fields.
     */
    suspend fun invoke(arg: Any?): Any? {
        // Every kind returns Unit except 1, which returns what ba.j_2 builds; 21, 22 and any other
        // number reach else and return Unit without doing anything.
        return when (kind) {
            0 -> {
                val node = receiver as a0.k_2
                val responder = node.w
                // The provider wraps node with the stored coordinates and provider; it is invoked
                // once here and once more inside the suspend block.
                val rectProvider = a0.f_2(node, firstArg as v1.w0_2, secondArg as () -> c1.d_2?)
                val rect = rectProvider.invoke() as c1.d_2?
                if (rect != null && !responder.C0(rect, responder.D)) {
                    // Suspends only when a rect is present and responder.C0 rejects it against
                    // responder.D; otherwise the call returns at once.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val request = t.i_2(rectProvider, continuation)
                        val queue = responder.z
                        val requests = queue.a_2
                        // The rect is read again inside the suspend block; if it has become null,
                        // the caller resumes at once and no request is queued.
                        val currentRect = rectProvider.invoke() as c1.d_2?
                        if (currentRect == null) {
                            continuation.resume(Unit)
                        } else {
                            // The cancellation handler is registered before the request is
                            // inserted, so a request cancelled later is handed to r8.l_2 with the
                            // queue.
                            continuation.invokeOnCancellation(r8.l_2(queue, 3, request) as (Throwable?) -> Unit)
                            // Insert behind the last request whose area contains this one, else at the front.
                            run insert@{
                                // Scans from the newest queued request back to index 0.
                                var index = requests.l - 1
                                if (index >= 0) {
                                    while (true) {
                                        // A queued request whose rect is now null neither stops
                                        // the scan nor is interrupted.
                                        val existing = (requests.j[index] as t.i_2).a.invoke() as c1.d_2?
                                        if (existing != null) {
                                            val overlap = currentRect.d(existing)
                                            // An overlap equal to this rect means the existing
                                            // area contains it, so the new request goes right
                                            // behind that one and the scan stops.
                                            if (overlap == currentRect) {
                                                requests.a(index + 1, request)
                                                return@insert
                                            }
                                            // An overlap unlike both rects means neither one
                                            // contains the other.
                                            if (overlap != existing) {
                                                val interrupted = CancellationException(
                                                    "bringIntoView call interrupted by a newer, non-overlapping call"
                                                )
                                                var last = requests.l - 1
                                                if (last <= index) {
                                                    while (true) {
                                                        (requests.j[index] as t.i_2).b.e(interrupted)
                                                        if (last == index) {
                                                            break
                                                        }
                                                        last++
                                                    }
                                                }
                                            }
                                        }
                                        // Reaching index 0 without a containing request ends the
                                        // scan, and the request is put at the front below.
                                        if (index == 0) {
                                            break
                                        }
                                        index--
                                    }
                                }
                                requests.a(0, request)
                            }
                            // D0 runs only while E is false; either way the request stays queued
                            // and the continuation is not resumed here.
                            if (!responder.E) {
                                responder.D0()
                            }
                        }
                    }
                }
                Unit
            }
            1 -> {
                val channel = firstArg as ba.r_2
                // runCatching turns a throw from k, including a CancellationException, into a
                // failure value passed to ba.j_2 instead of escaping.
                val sendResult = runCatching { channel.k(secondArg) }
                // A failure becomes ba.h of its exception and a success becomes Unit, so k's own
                // return value is dropped.
                ba.j_2(if (sendResult.isFailure) ba.h(sendResult.exceptionOrNull()) else Unit)
            }
            2 -> {
                // coroutineScope returns only after every coroutine the block starts has
                // completed, and rethrows a child's failure.
                coroutineScope(
                    c0.n0_2(arg as p1.d0_2, firstArg as c0.j1_2, secondArg as g0.k0_2, null, 0)
                        as suspend CoroutineScope.() -> Unit
                )
                Unit
            }
            3 -> {
                val scope = arg as CoroutineScope
                val collector = firstArg as ca.i_2
                // g is applied to the scope first, and its result goes to f together with the
                // collector and a fixed true.
                ca.f0_2.f(collector, (secondArg as da.e_2).g(scope), true)
                Unit
            }
            4 -> {
                val backStack = firstArg as MutableState<List<*>>
                // Needs at least two back stack entries; with fewer, the index is negative and the
                // lookup throws.
                val previous = backStack.value[backStack.value.size - 2] as e6.k_2
                (receiver as q.q0_2).A((secondArg as k0.b1_2).j(), previous)
                Unit
            }
            5 -> {
                val pointerScope = arg as p1.d0_2
                // The view configuration is computed from the pointer scope before the detector is
                // built for that same scope.
                val viewConfiguration = a6.h0(q2.c_2.H(pointerScope).C)
                p6.h.i(pointerScope, d0.a(firstArg as a1.f_2, viewConfiguration, secondArg as c0.j1_2, null))
                Unit
            }
            6 -> {
                val scope = arg as CoroutineScope
                k0.d_2.b0(f6.b0_2(firstArg as k0.k2_2, 2)).a(ca.f_2(secondArg as q.c_2, scope))
                Unit
            }
            7 -> {
                val connection = arg as j6.d0_2
                // When connection.d() is true, no trigger sync happens.
                if (connection.d()) {
                    return Unit
                }
                val observer = secondArg as j6.l0_2
                // Counts b, flag d and remembered states c all live in observer.g, so every sync
                // of one observer shares them.
                val tableStates = observer.g
                // Lock e is held across both computing and applying the operations; lock a guards
                // only the read of the counts.
                tableStates.e.withLock {
                    // Work out which table triggers have to be added or removed since the last sync.
                    val operations = tableStates.a.withLock {
                        // d acts as a pending flag and is cleared here, so the same changes are
                        // not computed twice.
                        if (tableStates.d) {
                            tableStates.d = false
                            val length = tableStates.b.size
                            // Each slot starts as NO_OP; only a table whose observed state changed
                            // overwrites it.
                            val result = Array(length) { j6.j_2.NO_OP }
                            var changed = false
                            for (i in 0 until length) {
                                // A table counts as observed while its count in b is above zero.
                                val observed = tableStates.b[i] > 0L
                                val observedStates = tableStates.c
                                val operation: j6.j_2
                                // Only a change from the state remembered in c yields ADD or
                                // REMOVE. For example, b = [2, 0] with c = [false, true] gives
                                // [ADD, REMOVE] and c becomes [true, false].
                                if (observed != observedStates[i]) {
                                    observedStates[i] = observed
                                    operation = if (observed) j6.j_2.ADD else j6.j_2.REMOVE
                                    changed = true
                                } else {
                                    operation = j6.j_2.NO_OP
                                }
                                result[i] = operation
                            }
                            // Null when nothing changed, so connection.a is not called.
                            if (changed) result else null
                        } else {
                            null
                        }
                    }
                    if (operations != null && operations.isNotEmpty()) {
                        // connection.a is called inside the e block, so another sync of this
                        // observer cannot compute operations until this call returns.
                        connection.a(j6.c0_2.IMMEDIATE, j6.k0_2(operations, observer, connection, null))
                    }
                }
                Unit
            }
            8 -> {
                (firstArg as k0.q1_2).c(arg as CoroutineScope, secondArg as k0.t0_2)
                Unit
            }
            9 -> {
                // secondArg is the flow, firstArg the context to collect it in, and arg the
                // produce scope it reports to.
                val flow = secondArg as ca.h
                val context = firstArg as CoroutineContext
                val scope = arg as ProduceStateScope<Any?>
                // With an empty context the flow is collected in the caller's context; any other
                // context is applied through withContext.
                if (context == EmptyCoroutineContext) {
                    flow.a(k0.h2_2(scope, 0))
                } else {
                    // a0.h gets the flow and scope with 14; withContext waits for the block, and
                    // its result is dropped.
                    withContext(context, a0.h(flow, scope, null, 14) as suspend CoroutineScope.() -> Any?)
                }
                Unit
            }
            12 -> {
                val ref = firstArg as Ref.ObjectRef<Any?>
                // The value lands in ref.element, not in the result, which stays Unit.
                ref.element = (secondArg as l6.s_2).a()
                Unit
            }
            13 -> {
                val source = firstArg as q.h1_2
                val scope = arg as ProduceStateScope<Any?>
                k0.d_2.b0(p.p_2(source, 0)).a(ca.p_2(scope, source, secondArg as MutableState<Any?>, 3))
                Unit
            }
            14 -> {
                // The lazy is read on each call, and its d runs with the transition and its g
                // before the mutex is taken.
                val transition = secondArg as q.q0_2
                ((q.k1_2.a as Lazy<*>).value as u0.t_2).d(transition, q.z0_2.m, transition.g)
                val mutex = transition.j
                // Acquired before the try; the finally releases it even if resuming throws.
                mutex.g()
                try {
                    // transition.d() is called twice: once for the stored field d, once for the
                    // value the continuation receives.
                    transition.d = transition.d()
                    transition.i?.resumeWith(Result.success(transition.d()))
                    // Cleared after the resume, so the continuation is resumed at most once from
                    // here.
                    transition.i = null
                } finally {
                    mutex.b(null)
                }
                Unit
            }
            15 -> {
                (receiver as v.i_2).a(firstArg as v.h)
                (secondArg as z9.n0_2?)?.a()
                Unit
            }
            16 -> {
                // The node's d is the state set to true below and reset in the finally.
                val pressed = (firstArg as t.n_2).d
                // pressed is true only while the block runs; the finally resets it on return,
                // throw or cancellation.
                pressed.value = true
                try {
                    (secondArg as suspend t.o0_2.() -> Unit).invoke(arg as t.o0_2)
                } finally {
                    pressed.value = false
                }
                Unit
            }
            17 -> {
                val node = receiver as t.n_2
                val indication = node.c
                val interactions = node.b
                // The three-argument constructor puts node into firstArg, which kind 16 reads as
                // t.n_2.
                val pressBlock = CatalogSyncTask(node, secondArg, 16)
                // The press body is built first and handed, with the node's c and b, to r.m0_2;
                // coroutineScope waits for every child before this case returns.
                coroutineScope(
                    r.m0_2(firstArg as r.k0_2, indication, pressBlock, interactions, null)
                        as suspend CoroutineScope.() -> Unit
                )
                Unit
            }
            18 -> {
                (firstArg as t.e0_2).invoke(r8.l_2(arg as t.d1_2, 5, secondArg as t.f1_2))
                Unit
            }
            19 -> {
                // h keeps this arg after the block ends; nothing in this case resets it.
                val state = firstArg as t.f1_2
                // h is set before the block runs, so the block sees this argument.
                state.h = arg as t.o0_2
                (secondArg as suspend t.d1_2.() -> Unit).invoke(state.i)
                Unit
            }
            20 -> {
                // The position from the change is wrapped in c1.c_2 before onStart receives it.
                val position = (secondArg as p1.s_2).c
                (receiver as suspend t.l0_2.(c1.c_2) -> Unit).invoke(firstArg as t.l0_2, c1.c_2(position))
                Unit
            }
            // consumeEach handles each element until the channel is closed, and cancels the
            // channel if the loop ends by a throw.
            23 -> {
                (secondArg as ReceiveChannel<*>).consumeEach {
                    // The flag is reset before each check for changes.
                    w1.l1_2.b.set(false)
                    // Only the check holds the lock on u0.n_2.b; u0.n_2.a runs after it is
                    // released.
                    val hasChanges = synchronized(u0.n_2.b) {
                        (u0.n_2.i.get() as u0.b_2).h?.h() == true
                    }
                    if (hasChanges) {
                        u0.n_2.a()
                    }
                }
                Unit
            }
            10 -> {
                // firstArg is the Context and secondArg the provider id; the restore works only
                // from these and CatalogRepository.
                val context = firstArg as Context
                val providerId = secondArg as String
                // Both id lists are read under the same lock that guards them in
                // CatalogRepository.
                val ids = synchronized(CatalogRepository.lock) {
                    // Combining and converting happen inside the lock, so both lists are read at
                    // one point in time.
                    c9.o_2.q0(c9.o_2.E0(CatalogRepository.primaryIds, CatalogRepository.extraIds))
                }
                // The restore runs after the lock is released, with the ids read above.
                val snapshot = CatalogSnapshotStore.restore(context, providerId, ids)
                // On a miss only a log line is written; the provider is still recorded as restored
                // below.
                if (snapshot != null) {
                    CatalogRepository.applySnapshot(snapshot, providerId)
                } else {
                    Log.i("CatalogRepository", "CATALOG_DB_RESTORE_MISS")
                }
                // The Main dispatcher is entered only when the current catalog has items.
                if (CatalogRepository.hasCatalog(CatalogRepository.currentState().catalog) &&
                    CatalogRepository.currentState().catalog.items.isNotEmpty()
                ) {
                    // withContext suspends until the Main block is done, so the provider is
                    // recorded only afterwards.
                    withContext(Dispatchers.Main, k0.a0_2(2, null, 4) as suspend CoroutineScope.() -> Any?)
                }
                // Set on both hit and miss, followed by clearing pendingRestore.
                CatalogRepository.restoredProviderId = providerId
                CatalogRepository.pendingRestore = null
                if (snapshot != null) {
                    val info = snapshot.info
                    // A snapshot without info never schedules a refresh.
                    if (info != null && info.refreshNeeded) {
                        // A refresh is scheduled 15000 ms (15 s) later, only when the restored
                        // info asks for one.
                        CatalogRepository.scheduleRefresh(context, providerId, 15000L)
                    }
                }
                Unit
            }
            11 -> {
                val providerId = secondArg as String
                // firstArg is the Context that picks the database instance.
                val dao = CatalogCacheDatabase.getInstance(firstArg as Context).catalogDao()
                // The provider's rows are cleared before n1.d_2.S runs on the same database.
                dao.clearProvider(providerId)
                // The database passed on is the one the DAO came from; the provider id goes in
                // wrapped as c7.b0_2 with 2.
                n1.d_2.S(dao.database, c7.b0_2(providerId, 2), false, true)
                Unit
            }
            else -> Unit
        }
    }
}
