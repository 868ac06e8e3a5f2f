/*
 * Packs many unrelated two-argument suspend lambdas into one SuspendLambda class. A constructor
 * fixes caseIndex and fills value and captured. invoke asks create for a fresh instance bound to
 * the caller's completion and then runs that instance's invokeSuspend. invokeSuspend branches
 * first on caseIndex and then on label, the resume point: label 0 does the work up to the first
 * suspending call, stores the next label and returns COROUTINE_SUSPENDED if the call suspended,
 * and a later resume re-enters the same branch with the call's outcome. Since label and value
 * change during a run, one instance carries the state of one run, which is why invoke never runs
 * the receiver itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "UNUSED_EXPRESSION")

package app.catalog

import android.content.Context
import android.util.Log
import catalog.CatalogRepository
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Several suspend lambdas sharing one class; [caseIndex] selects the body that runs,
 * [value] and [captured] hold the lambda's argument and captured state.
 */
class CatalogRefreshCoroutine : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume point inside the selected body: 0 before the first step, then set just before each
     * suspending call so the next invokeSuspend continues after it; a value the body does not
     * expect reaches the IllegalStateException branch.
     */
    var label: Int = 0

    /**
     * Fixed at construction and copied by create into each new instance, except that any index
     * outside 0..28 becomes 29 there, so the fresh instance runs the same body as the one it was
     * made from.
     */
    val caseIndex: Int

    /**
     * Holds the lambda's first argument or a constructor-supplied object; case 4 and the final
     * branch also overwrite it before suspending so the object can be read back at label 1.
     */
    var value: Any? = null

    /**
     * Object the body closes over; create hands it unchanged to the new instance.
     */
    val captured: Any?

    constructor(completion: Continuation<Any?>?, store: j6.v_2, block: p9.c_2) : super(2, completion) {
        caseIndex = 21
        value = store
        captured = block
    }

    /**
     * Returns a new instance for one run, with completion as its continuation. The first group
     * copies both value and captured, so the parameter is ignored and the stored argument is
     * reused; the second group takes value from the parameter, which is how a caller's argument
     * reaches those bodies; 20 and 21 go through their typed constructors; anything else yields a
     * case 29 instance with the parameter as value.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        val created = when (caseIndex) {
            0, 1, 2, 3, 9, 10, 11, 13, 14, 15, 16, 17, 18, 19, 22, 23, 24 ->
                CatalogRefreshCoroutine(this.value, captured, continuation, caseIndex)
            4, 5, 6, 7, 8, 12, 25, 26, 27, 28 ->
                CatalogRefreshCoroutine(captured, continuation, caseIndex).also { it.value = value }
            20 -> CatalogRefreshCoroutine(this.value as Function2<Any?, Any?, Any?>, captured as l6.n_2, continuation)
            21 -> CatalogRefreshCoroutine(continuation, this.value as j6.v_2, captured as p9.c_2)
            else -> CatalogRefreshCoroutine(captured, continuation, 29).also { it.value = value }
        }
        return created as Continuation<Unit>
    }

    /**
     * Entry point for callers holding the lambda as a Function2; the freshly created instance's
     * first step runs at once with a Unit result, and its return value is passed back.
     */
    override fun invoke(arg: Any?, completion: Any?): Any? {
        val created = create(arg, completion as Continuation<*>) as CatalogRefreshCoroutine
        return when (caseIndex) {
            // Started at label 0, bodies 10 and 11 can only return COROUTINE_SUSPENDED or throw,
            // so returning the constant here gives the caller the same answer.
            10, 11 -> {
                created.invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
            else -> created.invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Called once by invoke with Unit and again on each resume with the outcome of the pending
     * call; each branch calls result.getOrThrow() so a failed call rethrows inside the body, where
     * the try/catch blocks of cases 10 and 13 can react.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseIndex) {
            // Does nothing unless node.v is true; otherwise looks up a parent for the node and, if
            // one is found, passes it the node's coordinates and the captured a0.j_2 and waits for
            // that call.
            0 -> {
                val node = value as a0.k_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        if (node.v) {
                            var parent: a0.a? = null
                            if (node.j.v) {
                                // The lookup is tried only when node.j.v is true, with
                                // a0.l_2(node) as the fallback for a null result; when the flag is
                                // false parent stays null and the body ends with Unit.
                                parent = q1.e_2.p(node, a0.k_2.y) as a0.a?
                                if (parent == null) {
                                    parent = a0.l_2(node)
                                }
                            }
                            if (parent != null) {
                                val coordinates = q2.c_2.G(node)
                                val request = captured as a0.j_2
                                label = 1
                                if (parent.x(coordinates, request, this) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                            }
                        }
                    }
                    // Resumed after parent.x; its outcome is only checked for failure before Unit
                    // is returned.
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            1 -> {
                // Waits on sheet.e, then clears sheet.c.a and runs the captured Runnable. The two
                // lines after the when run on both paths, immediately when the call did not
                // suspend and after the label 1 resume otherwise, so the reset and the Runnable
                // happen once per run and only after the call completed without throwing.
                val sheet = value as b2.e_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val animatable = sheet.e
                        label = 1
                        // Passes the negation of the current animatable.b, e.g. 120f becomes
                        // -120f.
                        if (animatable.b(0.0f - animatable.b, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                sheet.c.a.setValue(false)
                (captured as Runnable).run()
                return Unit
            }

            // Returns whatever b7.k_2.a returns, COROUTINE_SUSPENDED included, so no explicit
            // check is needed; on resume the call's outcome becomes the body's result. Case 4
            // launches this body through the four-argument constructor.
            2 -> return when (label) {
                0 -> {
                    result.getOrThrow()
                    val loader = value as b7.k_2
                    val request = captured as m7.i_2
                    label = 1
                    b7.k_2.a(loader, request, 1, this)
                }
                1 -> result.getOrThrow()
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }

            3 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Wraps the captured g0.k0_2 in c0.r_2, passes it with t.p1_2.a_2 to b2.a
                        // and waits for the resulting block through z9.c0_2.g.
                        val pointerScope = value as p1.d0_2
                        val handler = c0.r_2(captured as g0.k0_2, 1)
                        label = 1
                        val pointerConfig = t.p1_2.a_2
                        val step = z9.c0_2.g(b2.a(pointerScope, pointerConfig, handler, null, 11), this)
                        if (step === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            4 -> {
                // Rebuilds the incoming request, runs it through a case 2 instance and wraps the
                // outcome with the captured object.
                var painter = captured as c7.q_2
                val outcome: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val request = value as m7.i_2
                        val loader = painter.A.getValue() as b7.k_2
                        // The builder starts as a copy of the request; the assignments below
                        // replace only the fields listed.
                        val builder = m7.i_2.a(request)
                        builder.d = c7.m_2(painter)
                        builder.q = null
                        builder.r = null
                        builder.s = null
                        val defined = request.A
                        // Each field of request.A that is null gets a default here, while a field
                        // set there keeps the request's own value.
                        if (defined.a == null) {
                            builder.o = c7.m_2(painter)
                            builder.q = null
                            builder.r = null
                            builder.s = null
                        }
                        if (defined.b == null) {
                            val contentScale = painter.v
                            c7.c0_2.b
                            // FIT only when contentScale equals t1.h.b or t1.h.c; any other value,
                            // null included, gives FILL.
                            builder.p = if (contentScale != t1.h.b && contentScale != t1.h.c) n7.f_2.FILL else n7.f_2.FIT
                        }
                        // Any value other than EXACT, null included, is replaced by INEXACT.
                        if (defined.d != n7.d_2.EXACT) {
                            builder.e = n7.d_2.INEXACT
                        }
                        val updatedRequest = builder.a()
                        // Stored so the label 1 branch can restore it from value after resumption.
                        value = painter
                        label = 1
                        z9.l0_2.a
                        // The nested case 2 instance gets a null completion; z9.c0_2.D drives it
                        // with ea.o_2.a.o and this body as continuation, so its result lands in
                        // outcome either here or through the label 1 branch.
                        val step = z9.c0_2.D(ea.o_2.a.o, CatalogRefreshCoroutine(loader, updatedRequest, null, 2), this)
                        if (step === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        outcome = step
                    }
                    1 -> {
                        painter = value as c7.q_2
                        outcome = result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // An m7.o_2 outcome returns c7.i_2 with its converted a; an m7.e_2 outcome returns
                // c7.g_2 with its converted a, or null when a is null; any other type throws
                // a2.e_2(0).
                val imageResult = outcome as m7.j_2
                if (imageResult is m7.o_2) {
                    return c7.i_2(painter.j(imageResult.a), imageResult)
                }
                if (imageResult !is m7.e_2) {
                    throw a2.e_2(0)
                }
                val drawable = imageResult.a
                return c7.g_2(if (drawable != null) painter.j(drawable) else null, imageResult)
            }

            5 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Wraps the captured d0.c_2 with d0.a and waits for p6.h.i to run it on
                        // the pointer scope.
                        val pointerScope = value as p1.d0_2
                        val gesture = d0.a(captured as d0.c_2, null)
                        label = 1
                        if (p6.h.i(pointerScope, gesture, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            6 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Passes the channel held in value to the captured flow's d and waits for
                        // it to finish.
                        val channel = value as ba.p_2
                        val flow = captured as da.e_2
                        label = 1
                        if (flow.d(channel, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            7 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Passes the collector held in value to the captured flow's h and waits
                        // for it to finish.
                        val collector = value as ca.i_2
                        val flow = captured as da.f_2
                        label = 1
                        if (flow.h(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            8 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Emits the lambda's argument to the captured collector via d and finishes
                        // once that call returns.
                        val item = value
                        val collector = captured as ca.i_2
                        label = 1
                        if (collector.d(item, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            9 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Waits on k0.d_2.J(context).Q with e0.a.k wrapped in k0.u0_2, then
                        // collects (value as e0.c_2).i() into a ca.s_2 around the captured object
                        // when it is non-null; a null flow ends the body with Unit.
                        val frameAction = e0.a.k
                        label = 1
                        if (k0.d_2.J(context).Q(this, k0.u0_2(frameAction, 0)) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    2 -> {
                        result.getOrThrow()
                        // A successful resume at label 2 throws a2.e_2(0), and a failed one
                        // rethrows its exception, so this branch never returns normally.
                        throw a2.e_2(0)
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val flow = (value as e0.c_2).i()
                if (flow != null) {
                    val collector = ca.s_2(1, captured as e0.n_2)
                    label = 2
                    // The body reports COROUTINE_SUSPENDED after this call whatever it returns, so
                    // the collection's outcome reaches the body only through the label 2 branch.
                    ca.e0_2.k(flow as ca.e0_2, collector, this)
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }

            10 -> {
                val cursorState = captured as e0.i_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // A non-null job in value has g(null) called on it and E awaited before
                        // the loop starts; a null value starts the loop at once.
                        val previousJob = value as z9.f1_2?
                        if (previousJob != null) {
                            label = 1
                            previousJob.g(null)
                            if (previousJob.E(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }
                    1 -> result.getOrThrow()
                    // Labels 2 and 3 resume inside the loop: label 2 finishes the first half by
                    // setting 0.0f and waiting again, and label 3 falls through to the loop top,
                    // which sets 1.0f.
                    2 -> try {
                        result.getOrThrow()
                        cursorState.b.k(0.0f)
                        label = 3
                        if (z9.c0_2.h(500L, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } catch (e: Throwable) {
                        cursorState.b.k(0.0f)
                        throw e
                    }
                    3 -> try {
                        result.getOrThrow()
                    } catch (e: Throwable) {
                        cursorState.b.k(0.0f)
                        throw e
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    // Blinks the cursor every 500 ms until cancelled; hidden again on exit.
                    do {
                        cursorState.b.k(1.0f)
                        label = 2
                        if (z9.c0_2.h(500L, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        cursorState.b.k(0.0f)
                        label = 3
                    } while (z9.c0_2.h(500L, this) !== COROUTINE_SUSPENDED)
                    // Reached only when the wait in the while condition suspends; the condition
                    // itself performs that wait.
                    return COROUTINE_SUSPENDED
                } catch (e: Throwable) {
                    cursorState.b.k(0.0f)
                    throw e
                }
            }

            11 -> {
                when (label) {
                    // Nothing to restore at label 0; the shared result check follows the when.
                    0 -> {}
                    1 -> {
                        result.getOrThrow()
                        throw a2.e_2(0)
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Starts w1.w1_2.a with the stored owner and handler and always reports
                // suspension; a successful resume at label 1 throws a2.e_2(0), so this body never
                // returns normally.
                result.getOrThrow()
                val owner = value as e0.o_2
                val handler = captured as b2.a
                label = 1
                w1.w1_2.a(owner, handler, this)
                return COROUTINE_SUSPENDED
            }

            12 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Builds c0.d1_2 from the pointer scope and the captured c0.j1_2 and waits
                        // for it through z9.c0_2.g.
                        val pointerScope = value as p1.d0_2
                        val handler = captured as c0.j1_2
                        label = 1
                        val step = z9.c0_2.g(c0.d1_2(pointerScope, handler, null), this)
                        if (step === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            13 -> {
                // Calls the captured Function0 exactly once from the moment j6.l0_2.b is called:
                // on a throw from the call, on a failed resume, on a failed cast or on normal
                // completion.
                val onFinished = captured as Function0<*>
                val keys: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        keys = try {
                            val source = value as j6.l0_2
                            label = 1
                            j6.l0_2.b(source, this)
                        } catch (e: Throwable) {
                            onFinished.invoke()
                            throw e
                        }
                        if (keys === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> keys = try {
                        result.getOrThrow()
                    } catch (e: Throwable) {
                        onFinished.invoke()
                        throw e
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    // Evaluated only as a type check; a non-Set result throws ClassCastException
                    // after the callback has run.
                    keys as Set<*>
                } catch (e: Throwable) {
                    onFinished.invoke()
                    throw e
                }
                onFinished.invoke()
                return Unit
            }

            14 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Collects the flow in value into k0.h2_2 built on the captured k0.k1_2
                        // and waits for the collection to end.
                        val flow = value as ca.h
                        val collector = k0.h2_2(captured as k0.k1_2, 1)
                        label = 1
                        if (flow.a(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            15 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Starts a manual EPG refresh only if CatalogRepository has neither
                        // started nor finished its launch refresh; otherwise the log line is the
                        // only effect. Both flags are read once, before the call.
                        if (!CatalogRepository.launchEpgRefreshStarted && !CatalogRepository.launchEpgRefreshFinished) {
                            val appContext = value as Context
                            val sources = captured as List<*>
                            label = 1
                            if (CatalogRepository.refreshEpg(appContext, sources, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            Log.i("CatalogRepository", "EPG_MANUAL_REFRESH_SKIPPED_AFTER_LAUNCH")
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            16 -> return when (label) {
                0 -> {
                    result.getOrThrow()
                    // Gets the CatalogCacheDatabase instance for the Context in value and passes
                    // the DAO's db, a c7.b0_2 made from the captured key and 8, and the flags true
                    // and false to n1.d_2.S, whose return, COROUTINE_SUSPENDED included, is the
                    // body's result.
                    val dao = CatalogCacheDatabase.getInstance(value as Context).catalogDao()
                    val key = captured as String
                    label = 1
                    n1.d_2.S(this, dao.db, c7.b0_2(key, 8), true, false)
                }
                1 -> result.getOrThrow()
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }

            17 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Calls the stored block with the captured list and returns Unit, whereas
                        // cases 18 to 20 return the block's own result.
                        val block = value as Function2<Any?, Any?, Any?>
                        val items = captured as List<*>
                        label = 1
                        if (block.invoke(items, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            18 -> return when (label) {
                0 -> {
                    result.getOrThrow()
                    val block = value as Function2<Any?, Any?, Any?>
                    val arg = captured as l6.z_2
                    label = 1
                    block.invoke(arg, this)
                }
                1 -> result.getOrThrow()
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }

            19 -> return when (label) {
                0 -> {
                    result.getOrThrow()
                    val block = value as Function2<Any?, Any?, Any?>
                    // Reads j from the captured object when the body runs rather than when the
                    // lambda was built, so a later write to that field is seen here.
                    val element = (captured as kotlin.jvm.internal.w_2).j
                    label = 1
                    block.invoke(element, this)
                }
                1 -> result.getOrThrow()
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }

            20 -> return when (label) {
                0 -> {
                    result.getOrThrow()
                    // Stored as SuspendLambda by the case 20 constructor and cast back to
                    // Function2 before the call.
                    val block = value as SuspendLambda
                    val arg = captured as l6.n_2
                    label = 1
                    (block as Function2<Any?, Any?, Any?>).invoke(arg, this)
                }
                1 -> result.getOrThrow()
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }

            21 -> return when (label) {
                0 -> {
                    result.getOrThrow()
                    val store = value as j6.v_2
                    // Builds o6.b_2 from the store, null and the captured p9.c_2, then returns
                    // store.j(false, transform, this) directly, suspension marker included.
                    val transform = o6.b_2(store, null, captured as p9.c_2, 1)
                    label = 1
                    store.j(false, transform, this)
                }
                1 -> result.getOrThrow()
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }

            22 -> {
                val message = captured as k0.y0_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Returns at once without clearing when the text is null, when
                        // x9.g_2.j0(text) is true or when the l8.a in value has f set; otherwise
                        // waits on z9.c0_2.h(8000L) and then clears the message.
                        val text = message.getValue() as String?
                        if (text == null || x9.g_2.j0(text) || (value as l8.a).f) {
                            return Unit
                        }
                        label = 1
                        if (z9.c0_2.h(8000L, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Runs only after the wait finished without an exception; a failure delivered on
                // resume rethrows from getOrThrow and leaves the message in place.
                message.setValue(null)
                return Unit
            }

            23 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Passes the captured v.f_2 to a on the stored v.i_2 and waits for it;
                        // case 24 does the same with a v.g_2.
                        val interactions = value as v.i_2
                        val interaction = captured as v.f_2
                        label = 1
                        if (interactions.a(interaction, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            24 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val interactions = value as v.i_2
                        val interaction = captured as v.g_2
                        label = 1
                        if (interactions.a(interaction, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            25 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Builds r.m_2 and a1.k_2(26, state) on the same captured state, adds a
                        // t.l0_2 built from the pointer scope, and waits for the block b7.i_2
                        // makes from them through z9.c0_2.g.
                        val pointerScope = value as p1.d0_2
                        val state = captured as r.n_2
                        label = 1
                        val pressHandler = r.m_2(state, null)
                        val releaseHandler = a1.k_2(26, state)
                        t.p1_2.a_2
                        val gestureScope = t.l0_2(pointerScope)
                        val step = z9.c0_2.g(b7.i_2(pointerScope, pressHandler, releaseHandler, gestureScope, null), this)
                        if (step === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            26 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Wraps the captured r.e_2 in g0.v_2 with 2 and waits for p6.h.i to run it
                        // on the pointer scope.
                        val pointerScope = value as p1.d0_2
                        val gesture = g0.v_2(captured as r.e_2, null, 2)
                        label = 1
                        if (p6.h.i(pointerScope, gesture, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            27 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Same shape as case 26, except the gesture wraps a1.k_2(28, captured) and
                        // g0.v_2 gets 3.
                        val pointerScope = value as p1.d0_2
                        val handler = a1.k_2(28, captured as s.l_2)
                        label = 1
                        val step = p6.h.i(pointerScope, g0.v_2(handler, null, 3), this)
                        if (step === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            28 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val pointerScope = value as p1.d0_2
                        // One new q1.d_2 per run is handed to startCallback, stopCallback and
                        // trackerCallback, so all three share that instance; the captured state
                        // goes into every callback and into r8.r0_2.
                        val tracker = q1.d_2()
                        val state = captured as t.z0_2
                        val startCallback = g0.a0_2(state, 4, tracker)
                        val stopCallback = r8.l_2(tracker, 4, state)
                        val firstStateCallback = t.a0_2(state, 0)
                        val secondStateCallback = t.a0_2(state, 1)
                        val trackerCallback = f6.l_2(tracker, 8, state)
                        val gestureBlock = r8.r0_2(
                            state, pointerScope, startCallback, stopCallback,
                            firstStateCallback, secondStateCallback, trackerCallback, null
                        )
                        label = 1
                        if (z9.c0_2.g(gestureBlock, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            else -> {
                // Case 29 and any other index. Label 0 only restores the scope; label 1 first
                // completes the position check that was pending when the wait suspended, then
                // re-enters the loop. Each check saves the old x and y, rewrites popup.J through
                // getLocationOnScreen on popup.u and calls popup.k() only on a change, e.g. (10,
                // 40) to (10, 52) triggers it while an unchanged pair does not.
                val scope: z9.a0_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        scope = value as z9.a0_2
                    }
                    1 -> {
                        scope = value as z9.a0_2
                        result.getOrThrow()
                        val popup = captured as u2.t_2
                        val location = popup.J
                        val oldX = location[0]
                        val oldY = location[1]
                        // getLocationOnScreen writes into popup.J itself, so the array keeps the
                        // last seen position for the next comparison.
                        popup.u.getLocationOnScreen(location)
                        if (oldX != location[0] || oldY != location[1]) {
                            popup.k()
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Re-checks the anchor's screen position every frame while the scope is active.
                while (z9.c0_2.s(scope)) {
                    val frameCallback = u2.b_2.l
                    // Refreshed before each suspension so the label 1 branch can restore the scope
                    // from value.
                    value = scope
                    label = 1
                    if (context[w1.n1_2.j] != null) {
                        throw ClassCastException()
                    }
                    if (k0.d_2.J(context).Q(this, frameCallback) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    val popup = captured as u2.t_2
                    val location = popup.J
                    val oldX = location[0]
                    val oldY = location[1]
                    popup.u.getLocationOnScreen(location)
                    if (oldX == location[0] && oldY == location[1]) {
                        continue
                    }
                    popup.k()
                }
                return Unit
            }
        }
    }

    /**
     * Used by create for cases 4 to 8, 12, 25 to 28 and 29; value stays null until create assigns
     * it afterwards.
     */
    constructor(captured: Any?, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.captured = captured
    }

    /**
     * Used by create for the first case group and by case 4 to build its case 2 instance with
     * loader and request.
     */
    constructor(value: Any?, captured: Any?, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.value = value
        this.captured = captured
    }

    /**
     * Builds a case 20 instance; case 20 casts value back to Function2 before invoking it with
     * arg.
     */
    constructor(block: Function2<Any?, Any?, Any?>, arg: l6.n_2, completion: Continuation<Any?>?) : super(2, completion) {
        caseIndex = 20
        value = block as SuspendLambda
        captured = arg
    }
}
