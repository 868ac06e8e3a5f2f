/*
 * Wraps one target object and adapts it to several callback interfaces at once. Each override
 * casts target to the single type that method expects and forwards to it or to a static helper.
 * The integer kind matters only in invoke, where it picks which listener method receives target.
 * Callers must use only the methods that fit the target's type, because any mismatch fails with
 * ClassCastException.
 */
package app.sync

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import java.io.IOException

class CompositeAdapter(val kind: Int, val target: Any?) : z3.p_2, y3.g_2,
    a8.a, a8.g_2, j4.x_2, p4.n_2, y3.c_2, u4.f_2 {

    constructor(source: d4.a?, target: Any?, kind: Int) : this(kind, target)

    /**
     * Always builds kind 13 around target.
     */
    constructor(source: d4.a?, target: Any?, time: Long) : this(13, target)

    /**
     * Builds kind 12 with data as target, so invoke passes data to d4.b_2.e.
     */
    constructor(source: d4.a?, info: m4.s_2?, data: m4.x_2?, error: IOException?, flag: Boolean) : this(12, data)

    @Suppress("UNCHECKED_CAST")
    override fun a(time: Long, output: y3.o_2) {
        u4.b_2.d(time, output, (target as CatalogCategoryRow).outputs as Array<u4.g0_2>)
    }

    override fun accept(o: Any?) {
        (target as c8.d0_2).a(o as r5.a)
    }

    /**
     * The time is scaled by track.e / 1000000, with the product formed before the division. For
     * example, time 2000000 and e 44100 give 88200, which is passed to y3.v_2.i with bounds 0 and
     * track.j - 1.
     */
    override fun b(time: Long): Long {
        val track = target as u4.s_2
        return y3.v_2.i(time * track.e / 1000000L, 0L, track.j - 1L)
    }

    override fun c(task: a8.h): Any? =
        FirebaseRemoteConfig.d(target as a8.u,
            task)

    /**
     * Returns 1 only when candidate.b equals expected.n or j4.y_2.b(expected) and
     * candidate.c(expected, false) is true; every other case returns 0.
     */
    override fun d(o: Any?): Int {
        val expected = target as v3.p_2
        val candidate = o as j4.q_2
        val name = candidate.b
        if (name != expected.n && name != j4.y_2.b(expected)) {
            return 0
        }
        if (candidate.c(expected, false)) {
            return 1
        }
        return 0
    }

    override fun e(index: Int, group: v3.s0_2,
                   support: IntArray): c8.w0_2 {
        val params = target as p4.j_2
        val builder = c8.g0_2.i()
        // support must hold at least group.a entries, one for each position, or indexing throws.
        for (position in 0 until group.a) {
            builder.a(p4.g_2(index, group, position, params, support[position]))
        }
        return builder.f()
    }

    override fun f(o: Any?): a8.h = ConfigFetchHandler.b(target as ConfigFetchHandler.FetchResponse,
        o as ConfigContainer
    )

    // Drops only the first occurrence of the wrapped function from the shared list.
    @Suppress("UNCHECKED_CAST")
    fun removeSelf() {
        val fn = target as p9.e_2
        // minus builds a new list that replaces u0.n_2.g while the lock on u0.n_2.b is held, so
        // two calls of this method cannot lose each other's removal.
        synchronized (u0.n_2.b) {
            u0.n_2.g = (u0.n_2.g as Iterable<Any?>).minus(fn)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?) {
        // Kinds 1 to 6 dispatch to v3.k0_2 and kinds 10 to 12 to d4.b_2. Any other kind, such as
        // 13, only casts o to d4.b_2 and calls nothing.
        when (kind) {
            1 -> (o as v3.k0_2).x(target as v3.b0_2)
            2 -> (o as v3.k0_2).B(target as v3.w0_2)
            3 -> (o as v3.k0_2).e(target as x3.c_2)
            4 -> (o as v3.k0_2).x((target as c4.z_2).j.O)
            5 -> (o as v3.k0_2).i(target as v3.d0_2)
            6 -> (o as v3.k0_2).r(target as List<Nothing>)
            10 -> (o as d4.b_2).b(target as v3.g0_2)
            11 -> (o as d4.b_2).c(target as c4.g_2)
            12 -> (o as d4.b_2).e(target as m4.x_2)
            else -> o as d4.b_2
        }
    }
}
