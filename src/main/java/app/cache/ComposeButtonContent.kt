package app.cache

/**
 * index picks which button body to emit; index 0 and 2, 6 and 7, 1 and 8 emit the same content,
 * and any index above 8 emits the Unlock label.
 */
class ComposeButtonContent(val index: Int) : p9.f_2 {
    // Each index renders the content of one button; (changed and 0x11) == 16 means nothing changed.
    override fun c(o: Any?, o1: Any?, o2: Any?): Any {
        val modifier = w0.l_2.a
        when (index) {
            0 -> {
                val scope = o as w.n0_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                // When the changed bits report no change and the composer can skip, the content is
                // skipped and the previous output is kept.
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    x6.q0_2.b(
                        "Retry", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                }
                return Unit
            }
            1 -> {
                // Indexes 1 and 8 take a different scope type than the others, so passing the
                // wrong scope fails the cast.
                val scope = o as w.s_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    x6.a0_2.b(qa.l_2.u(), "Close", null, 0L, composer, 48, 12)
                }
                return Unit
            }
            2 -> {
                val scope = o as w.n0_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    x6.q0_2.b(
                        "Retry", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                }
                return Unit
            }
            3 -> {
                val scope = o as w.n0_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    x6.q0_2.b(
                        "Back", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                }
                return Unit
            }
            4 -> {
                val scope = o as w.n0_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // Row of an icon and a label
                    val alignment = w0.b_2.t
                    val arrangement = w.i_2.a
                    val measurePolicy = w.l0_2.a(w.f_2(8f), alignment, composer, 54)
                    // Read before the node is started so the row can be tagged with this group's
                    // key hash below.
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val materialized = w0.a.c(composer, modifier)
                    val nodeFactory = v1.f_2.b
                    // Begins the row node; it must be ended by composer.p(true) after its
                    // children, or the group nesting breaks.
                    composer.Y()
                    // While inserting, a new node is built from the factory; otherwise the
                    // existing node is reused.
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    // Policy, locals and modifier are written onto the node, in this order, before
                    // its children are emitted.
                    k0.d_2.a0(measurePolicy, composer, v1.f_2.e)
                    k0.d_2.a0(localMap, composer, v1.f_2.d)
                    val setKeyHash = v1.f_2.f
                    // The key hash is written only on insertion or when it differs from the stored
                    // one.
                    if (composer.O || composer.K() != keyHash) {
                        a4.f_2.s(keyHash, composer, keyHash, setKeyHash)
                    }
                    k0.d_2.a0(materialized, composer, v1.f_2.c)
                    // Icon first, then label, so the icon sits to the left in the row with 8
                    // spacing between them.
                    x6.a0_2.b(c9.d0_2.t(), null, null, 0L, composer, 48, 12)
                    x6.q0_2.b(
                        "Back", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                    composer.p(true)
                }
                return Unit
            }
            5 -> {
                val scope = o as w.n0_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // Padded row of an icon and a label
                    val alignment = w0.b_2.t
                    val arrangement = w.i_2.a
                    val spacing = 8f
                    val spacedBy = w.f_2(spacing)
                    // The same 8 value serves both as the gap between children and as the padding
                    // around the row.
                    val padded = androidx.compose.foundation.layout.a.q(modifier, spacing, 2)
                    val measurePolicy = w.l0_2.a(spacedBy, alignment, composer, 54)
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val materialized = w0.a.c(composer, padded)
                    val nodeFactory = v1.f_2.b
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    k0.d_2.a0(measurePolicy, composer, v1.f_2.e)
                    k0.d_2.a0(localMap, composer, v1.f_2.d)
                    val setKeyHash = v1.f_2.f
                    if (composer.O || composer.K() != keyHash) {
                        a4.f_2.s(keyHash, composer, keyHash, setKeyHash)
                    }
                    k0.d_2.a0(materialized, composer, v1.f_2.c)
                    x6.a0_2.b(c9.p_2.H(), null, null, 0L, composer, 48, 12)
                    // Reads a text style from the current theme so the Watch Now label uses it
                    // instead of the default.
                    val style = (composer.k(x6.s0_2.a) as x6.r0_2).h
                    x6.q0_2.b(
                        "Watch Now", null, 0L, 0L, j2.j_2.n, 0L, null, 0L, 0, false, 0, 0, null, style, composer,
                        196614, 0, 65502)
                    composer.p(true)
                }
                return Unit
            }
            6 -> {
                val scope = o as w.n0_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    x6.q0_2.b(
                        "Read More", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                        131070)
                }
                return Unit
            }
            7 -> {
                val scope = o as w.n0_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    x6.q0_2.b(
                        "Read More", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                        131070)
                }
                return Unit
            }
            8 -> {
                val scope = o as w.s_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    x6.a0_2.b(qa.l_2.u(), "Close", null, 0L, composer, 48, 12)
                }
                return Unit
            }
            else -> {
                val scope = o as w.n0_2
                val composer = o1 as k0.p_2
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    x6.q0_2.b(
                        "Unlock", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                        131070)
                }
                return Unit
            }
        }
    }
}
