package app.playback

import app.theme.AppDimens
import app.ui.SeekBar

import k0.y0_2

import x6.r0_2
import x6.s0_2

class PlaybackTimeContent(
    val positionProvider: p9.a<Long>,
    val durationProvider: p9.a<Long>,
    val enabledState: y0_2<Boolean>,
) : p9.f_2<w.s_2, k0.p_2, Int, b9.p_2> {
    override fun c(scope: w.s_2, composer: k0.p_2, changed: Int): b9.p_2 {
        // Skips all content when the changed flags allow it, leaving the previous output in place.
        if ((changed and 0x11) == 16 && composer.B()) {
            composer.P()
        } else {
            val posMs = positionProvider.invoke()
            val durationMs = durationProvider.invoke()
            val modifier = w0.l_2.a
            val fullWidth = androidx.compose.foundation.layout.a.h(modifier, 1.0f)
            val spacing = 8f
            val barHeight = 6f
            val paddedModifier = androidx.compose.foundation.layout.a.q(fullWidth, spacing, barHeight)
            val verticalAlignment = w0.b_2.t
            val rowPolicy = w.l0_2.a(w.f_2(spacing), verticalAlignment, composer, 54)

            // Row node: time label, seek bar, duration label
            val keyHash = composer.P
            val locals = composer.m()
            val materialized = w0.a.c(composer, paddedModifier)
            val constructor = v1.f_2.b
            composer.Y()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(rowPolicy, composer, v1.f_2.e)
            k0.d_2.a0(locals, composer, v1.f_2.d)
            val setKeyHash = v1.f_2.f
            if (composer.O || composer.K() != keyHash) {
                a4.f_2.s(keyHash, composer, keyHash, setKeyHash)
            }
            k0.d_2.a0(materialized, composer, v1.f_2.c)

            val positionText = formatTime(posMs)
            val typographyLocal = s0_2.a
            val positionStyle = (composer.k(typographyLocal) as r0_2).l
            val white = d1.w_2.c
            // Both time labels drop to 70% alpha when enabledState is false, so the position and
            // duration always share one look.
            x6.q0_2.b(
                positionText, null, d1.w_2.c(if (enabledState.value) 1.0f else 0.7f, white), 0L, null, 0L, null,
                0L, 0, false, 0, 0, null, positionStyle, composer, 0, 0, 65530
            )
            // When the duration is 0 or negative, progress is 0 so no division by zero happens.
            // Otherwise it is position / duration, and the third argument range is 0 to 1.
            SeekBar(
                if (durationMs > 0L) p2.j_2.o(posMs.toFloat() / durationMs, 0.0f, 1.0f) else 0.0f,
                w.n0_2.a(modifier, 1.0f),
                if (enabledState.value) barHeight else AppDimens.compactBarHeight,
                true,
                if (enabledState.value) 14 else 12,
                composer,
                3072,
                0
            )
            val durationText = formatTime(durationMs)
            val durationStyle = (composer.k(typographyLocal) as r0_2).l
            x6.q0_2.b(
                durationText, null, d1.w_2.c(if (enabledState.value) 1.0f else 0.7f, white), 0L, null, 0L,
                null, 0L, 0, false, 0, 0, null, durationStyle, composer, 0, 0, 65530
            )
            // Closes the row node opened above, so it must stay after both labels and the bar.
            composer.p(true)
        }
        return b9.p_2.a
    }
}
