package app.playback

import app.model.MediaItem
import app.theme.AppDimens

class ContentSwitcher(
    val modifier: d1.r_2,
    val showError: Boolean,
    val background: MediaItem,
    val errorState: p9.a<b9.p_2>,
    val onDismiss: p9.a<b9.p_2>,
    val onRetry: p9.c_2<*, *>,
    val onSelect: b1.s_2,
) : p9.f_2<p.t_2, k0.p_2, Int, b9.p_2> {
    /**
     * Draws a full-width padded box that shows either ItemDetails or ErrorPanel, depending on
     * showError.
     */
    override fun c(scope: p.t_2, composer: k0.p_2, changed: Int): b9.p_2 {
        val boxModifier = androidx.compose.foundation.layout.a.q(
            androidx.compose.foundation.a.a(
                androidx.compose.foundation.layout.a.h(w0.l_2.a, 1.0f),
                this.modifier,
                null,
                6
            ),
            24f,
            AppDimens.panelVerticalPadding
        )
        val boxPolicy = w.o_2.e(w0.b_2.j, false)

        // Box node
        val keyHash = composer.P
        val locals = composer.m()
        val materialized = w0.a.c(composer, boxModifier)
        val constructor = v1.f_2.b
        composer.Y()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.h0()
        }
        k0.d_2.a0(boxPolicy, composer, v1.f_2.e)
        k0.d_2.a0(locals, composer, v1.f_2.d)
        val setKeyHash = v1.f_2.f
        if (composer.O || composer.K() != keyHash) {
            a4.f_2.s(keyHash, composer, keyHash, setKeyHash)
        }
        k0.d_2.a0(materialized, composer, v1.f_2.c)
        // When showError is true, ItemDetails for background is shown. When it is false,
        // ErrorPanel is shown with the dismiss, retry and select handlers.
        if (showError) {
            composer.U(658025894)
            ItemDetails(this.background, composer, 0)
            composer.p(false)
        } else {
            composer.U(658112260)
            ErrorPanel(this.errorState, this.onDismiss, this.onRetry, this.onSelect, composer, 0)
            composer.p(false)
        }
        // Closes the box node, and must follow whichever branch ran.
        composer.p(true)
        return b9.p_2.a
    }
}
