package app.playback

import app.components.ActionButton
import app.controls.SelectionContent
import app.theme.AppColors

class FadeOverlay(
    val focusRequester: b1.s_2,
    val content: p9.a<b9.p_2>,
    val visible: Boolean,
) : p9.f_2<p.t_2, k0.p_2, Int, b9.p_2> {
    override fun c(scope: p.t_2, composer: k0.p_2, changed: Int): b9.p_2 {
        val white = d1.w_2.c
        val dimWhite = d1.w_2.c(0.15f, white)
        val focusedContent = AppColors.focusedContent
        // The colors use white at 15% for the dim state and the shared focused-content color for
        // the focused states.
        val colors = x6.x_2.a(dimWhite, white, white, focusedContent, d1.w_2.c(0.85f, white), focusedContent, composer, 192)
        val focusModifier = androidx.compose.ui.focus.a.b(w0.l_2.a, focusRequester)
        // The selection content reflects visible, and the button's click runs content.
        val composableLambda = s0.b_2.c(-1068631903, SelectionContent(1, visible), composer)
        ActionButton(content, focusModifier, colors, composableLambda, composer, 0, 892)
        return b9.p_2.a
    }
}
