package app.cache

import app.model.Category
import app.model.SeasonInfo

/**
 * Renders one of two composable bodies picked by variant: 0 draws a season title, any other value
 * draws a category row. The item is cast to SeasonInfo or Category to match, so a mismatched pair
 * fails with a cast error.
 */
class SeasonStatusContent(val variant: Int, val item: Any, val selected: Boolean) : p9.f_2 {
    override fun c(
        scopeArg: Any?,
        composerArg: Any?,
        changedArg: Any?
    ): Any {
        when (variant) {
            0 -> {
                val composer = composerArg as k0.p_2
                val changed = (changedArg as Number).toInt()
                // When only the low bits of changed read as unchanged and the composer can skip,
                // the previous output is reused instead of recomposing.
                if (changed and 0x11 == 16 && composer.B()) {
                    composer.P()
                } else {
                    val season = item as SeasonInfo
                    // A season numbered 3 gives the title "Season 3".
                    val title = "Season " + season.seasonNumber
                    val typography = composer.k(x6.s0_2.a) as x6.r0_2
                    val titleStyle = typography.m
                    val titleColor: Long
                    // Each colour branch opens and closes its own group with a distinct key, so
                    // the selected and unselected paths keep separate slots when selection flips.
                    if (selected) {
                        composer.U(471687488)
                        composer.p(false)
                        // The selected title takes a fixed colour instead of reading the colour
                        // local.
                        titleColor = d1.w_2.c
                    } else {
                        composer.U(471688683)
                        // The unselected title reads its colour from the composition local, so it
                        // follows the theme.
                        titleColor = (composer.k(x6.u.a) as x6.s_2).g()
                        composer.p(false)
                    }
                    x6.q0_2.b(
                      title,
                      androidx.compose.foundation.layout.a.q(
                        w0.l_2.a,
                        18f,
                        10f
                      ),
                      titleColor,
                      0L,
                      j2.j_2.n,
                      0L,
                      null,
                      0L,
                      0,
                      false,
                      0,
                      0,
                      null,
                      titleStyle,
                      composer,
                      196656,
                      0,
                      65496
                    )
                }
            }
            else -> {
                val composer = composerArg as k0.p_2
                val changed = (changedArg as Number).toInt()
                if (changed and 0x11 == 16 && composer.B()) {
                    composer.P()
                } else {
                    // A category row fills the width and has 10 horizontal and 8 vertical padding.
                    // The same 10 is reused below as the gap before the count.
                    val baseModifier = w0.l_2.a
                    val fillWidth = androidx.compose.foundation.layout.a.h(baseModifier, 1.0f)
                    val spacing = 10f
                    val padded = androidx.compose.foundation.layout.a.q(fillWidth, spacing, 8f)
                    val arrangement = w.i_2.d
                    val alignment = w0.b_2.t
                    val category = item as Category
                    // The locked state decides two things below: whether a lock icon is shown
                    // before the name and whether the item count is hidden.
                    val locked = category.isLocked
                    val measurePolicy = w.l0_2.a(arrangement, alignment, composer, 54)
                    val compositeKeyHash = composer.P
                    val localMap = composer.m()
                    val materialized = w0.a.c(composer, padded)
                    val nodeFactory = v1.f_2.b
                    // Emits the row layout node and applies its policy, locals and modifier.
                    composer.Y()
                    // A fresh node is created only while inserting. Otherwise the existing node is
                    // reused, and its policy, locals and modifier are updated in place.
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    k0.d_2.a0(measurePolicy, composer, v1.f_2.e)
                    k0.d_2.a0(localMap, composer, v1.f_2.d)
                    val setKeyHash = v1.f_2.f
                    // The composite key hash is written on insert or when the stored value
                    // differs. This keeps the slot from being rewritten on every recomposition.
                    if (composer.O || composer.K() != compositeKeyHash) {
                        a4.f_2.s(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    k0.d_2.a0(materialized, composer, v1.f_2.c)
                    if (locked) {
                        composer.U(19007199)
                        val lockIcon = j6.w_2.C()
                        val iconTint: Long
                        if (selected) {
                            composer.U(19278201)
                            // When selected, the lock tint is the colour local's value at 0.7
                            // alpha.
                            iconTint = d1.w_2.c(0.7f, (composer.k(x6.u.a) as x6.s_2).e())
                            composer.p(false)
                        } else {
                            composer.U(19457102)
                            iconTint = (composer.k(x6.u.a) as x6.s_2).g()
                            composer.p(false)
                        }
                        val iconSize = 18f
                        x6.a0_2.b(
                          lockIcon,
                          "Locked",
                          androidx.compose.foundation.layout.a.k(
                            androidx.compose.foundation.layout.a.z(baseModifier, iconSize),
                            iconSize
                          ),
                          iconTint,
                          composer,
                          432,
                          0
                        )
                        // A 6 wide spacer separates the 18 by 18 lock icon from the name.
                        w.b_2.b(composer, androidx.compose.foundation.layout.a.z(baseModifier, 6f))
                        composer.p(false)
                    } else {
                        composer.U(19999912)
                        composer.p(false)
                    }
                    val name = category.name
                    val nameColor: Long
                    if (selected) {
                        composer.U(20195677)
                        nameColor = (composer.k(x6.u.a) as x6.s_2).f()
                        composer.p(false)
                    } else {
                        composer.U(20339734)
                        nameColor = (composer.k(x6.u.a) as x6.s_2).g()
                        composer.p(false)
                    }
                    // The name takes the remaining row weight and is limited to one line, so the
                    // count stays visible at the end.
                    x6.q0_2.b(
                      name,
                      w.n0_2.a(baseModifier, 1.0f),
                      nameColor,
                      0L,
                      null,
                      0L,
                      null,
                      0L,
                      2,
                      false,
                      1,
                      0,
                      null,
                      null,
                      composer,
                      0,
                      3120,
                      120824
                    )
                    w.b_2.b(composer, androidx.compose.foundation.layout.a.z(baseModifier, spacing))
                    if (!locked) {
                        composer.U(20970336)
                        // The count shows how many items the category holds, for example "12". It
                        // appears only for unlocked categories.
                        val count = category.items.size.toString()
                        val countStyle = (composer.k(x6.s0_2.a) as x6.r0_2).n
                        val countColor: Long
                        if (selected) {
                            composer.U(21224257)
                            // The selected count uses the name colour at 0.86 alpha, so it reads
                            // slightly dimmer than the name.
                            countColor = d1.w_2.c(0.86f, (composer.k(x6.u.a) as x6.s_2).f())
                            composer.p(false)
                        } else {
                            composer.U(21395470)
                            countColor = (composer.k(x6.u.a) as x6.s_2).g()
                            composer.p(false)
                        }
                        x6.q0_2.b(
                          count,
                          null,
                          countColor,
                          0L,
                          null,
                          0L,
                          null,
                          0L,
                          0,
                          false,
                          0,
                          0,
                          null,
                          countStyle,
                          composer,
                          0,
                          0,
                          65530
                        )
                        composer.p(false)
                    } else {
                        composer.U(21638696)
                        composer.p(false)
                    }
                    // Closes the row node opened above. It must pair with that open, or the
                    // composer's group stack is left unbalanced.
                    composer.p(true)
                }
            }
        }
        return b9.p_2.a
    }
}
