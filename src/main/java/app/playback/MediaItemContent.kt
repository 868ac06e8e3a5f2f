package app.playback

import app.components.ActionButton
import app.controls.LabelContent
import app.controls.SelectionContent
import app.model.MediaItem
import app.ui.ItemLogo
import app.ui.LoadingIndicator

import x6.r0_2
import x6.s0_2

class MediaItemContent(
    val shape: d1.r_2,
    val focusRequester: b1.s_2,
    val onClick: p9.a<b9.p_2>,
    val item: MediaItem,
    val selected: Boolean,
    val onIconClick: p9.a<b9.p_2>?,
    val onPrimaryClick: p9.a<b9.p_2>?,
    val secondaryFocusRequester: b1.s_2,
    val primaryAction: p9.a<b9.p_2>,
    val secondaryFocus: b1.s_2,
    val onSecondaryClick: p9.a<b9.p_2>,
    val showProgress: Boolean,
    val title: String,
    val subtitle: String?,
    val label: String,
) : p9.f_2<p.t_2, k0.p_2, Int, b9.p_2> {
    /**
     * Builds a box that holds one row. The row contains the main button, the logo, a
     * title/subtitle column, optional icon and primary buttons, the label and selection buttons,
     * and an optional loading indicator.
     */
    override fun c(scope: p.t_2, composer: k0.p_2, changed: Int): b9.p_2 {
        val modifier = w0.l_2.a
        val background = androidx.compose.foundation.a.a(
            androidx.compose.foundation.layout.a.h(modifier, 1.0f),
            shape,
            null,
            6
        )
        val padding = 16f
        val boxModifier = androidx.compose.foundation.layout.a.q(background, padding, padding)
        val boxPolicy = w.o_2.e(w0.b_2.j, false)

        // Outer box node
        val boxKeyHash = composer.P
        val boxLocals = composer.m()
        val boxMaterialized = w0.a.c(composer, boxModifier)
        val constructor = v1.f_2.b
        composer.Y()
        // The same create-or-reuse step is repeated for the box, the row and the column. Each open
        // must be matched by its own closing call, in reverse order.
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.h0()
        }
        val setMeasurePolicy = v1.f_2.e
        k0.d_2.a0(boxPolicy, composer, setMeasurePolicy)
        val setLocals = v1.f_2.d
        k0.d_2.a0(boxLocals, composer, setLocals)
        val setKeyHash = v1.f_2.f
        if (composer.O || composer.K() != boxKeyHash) {
            a4.f_2.s(boxKeyHash, composer, boxKeyHash, setKeyHash)
        }
        val setModifier = v1.f_2.c
        k0.d_2.a0(boxMaterialized, composer, setModifier)

        // Row node holding the buttons and texts
        val verticalAlignment = w0.b_2.t
        val rowPolicy = w.l0_2.a(w.f_2(8f), verticalAlignment, composer, 54)
        val rowKeyHash = composer.P
        val rowLocals = composer.m()
        val rowMaterialized = w0.a.c(composer, modifier)
        composer.Y()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.h0()
        }
        k0.d_2.a0(rowPolicy, composer, setMeasurePolicy)
        k0.d_2.a0(rowLocals, composer, setLocals)
        if (composer.O || composer.K() != rowKeyHash) {
            a4.f_2.s(rowKeyHash, composer, rowKeyHash, setKeyHash)
        }
        k0.d_2.a0(rowMaterialized, composer, setModifier)

        val mainColors = playerButtonColors(composer)
        // Attaching focusRequester lets callers move focus to the main button.
        val mainModifier = androidx.compose.ui.focus.a.b(modifier, focusRequester)
        val mainContent = PlaybackComposables.mainActionContent
        ActionButton(onClick, mainModifier, mainColors, mainContent, composer, 0, 892)
        w.b_2.b(composer, androidx.compose.foundation.layout.a.z(modifier, 4f))
        val item = this.item
        val logoUrl = item.logoUrl
        val name = item.name
        val selected = this.selected
        ItemLogo(logoUrl, name, selected, null, 36, composer, 24576)

        // Column node with title and subtitle
        val columnModifier = w.n0_2.a(modifier, 1.0f)
        val columnPolicy = w.u.a(w.i_2.b, w0.b_2.v, composer, 0)
        val columnKeyHash = composer.P
        val columnLocals = composer.m()
        val columnMaterialized = w0.a.c(composer, columnModifier)
        composer.Y()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.h0()
        }
        k0.d_2.a0(columnPolicy, composer, setMeasurePolicy)
        k0.d_2.a0(columnLocals, composer, setLocals)
        if (composer.O || composer.K() != columnKeyHash) {
            a4.f_2.s(columnKeyHash, composer, columnKeyHash, setKeyHash)
        }
        k0.d_2.a0(columnMaterialized, composer, setModifier)
        val typographyLocal = s0_2.a
        val titleStyle = (composer.k(typographyLocal) as r0_2).h
        val white = d1.w_2.c
        // The title is limited to one line, like the subtitle.
        x6.q0_2.b(title, null, white, 0L, null, 0L, null, 0L, 2, false, 1, 0, null, titleStyle, composer, 384, 3120, 55290)
        val subtitle = this.subtitle
        // The subtitle is drawn only when it is not null and passes the check on its text.
        // Otherwise only an empty group is emitted.
        if (subtitle != null && !x9.g_2.j0(subtitle)) {
            composer.U(-312816624)
            val subtitleStyle = (composer.k(typographyLocal) as r0_2).l
            x6.q0_2.b(
                subtitle, null, d1.w_2.c(0.8f, white), 0L, null, 0L, null, 0L, 2, false, 1, 0, null, subtitleStyle,
                composer, 384, 3120, 55290
            )
            composer.p(false)
        } else {
            composer.U(-312450638)
            composer.p(false)
        }
        // Closes the column. The two calls at the end close the row and then the box.
        composer.p(true)

        val iconClick = this.onIconClick
        // The icon and primary buttons appear only when their click handlers are non-null.
        if (iconClick != null) {
            composer.U(-585936421)
            ActionButton(iconClick, null, playerButtonColors(composer), PlaybackComposables.iconActionContent, composer, 0, 894)
            composer.p(false)
        } else {
            composer.U(-585443428)
            composer.p(false)
        }
        val primaryClick = onPrimaryClick
        if (primaryClick != null) {
            composer.U(-585379289)
            ActionButton(primaryClick, null, playerButtonColors(composer), PlaybackComposables.primaryActionContent, composer, 0, 894)
            composer.p(false)
        } else {
            composer.U(-584897828)
            composer.p(false)
        }
        val labelColors = playerButtonColors(composer)
        val labelModifier = androidx.compose.ui.focus.a.b(modifier, secondaryFocusRequester)
        val labelContent = s0.b_2.c(475798519, LabelContent(label, 1), composer)
        // This button runs primaryAction rather than onPrimaryClick.
        ActionButton(primaryAction, labelModifier, labelColors, labelContent, composer, 0, 892)
        val secondaryColors = playerButtonColors(composer)
        val secondaryModifier = androidx.compose.ui.focus.a.b(modifier, secondaryFocus)
        val secondaryContent = s0.b_2.c(810952086, SelectionContent(2, selected), composer)
        ActionButton(this.onSecondaryClick, secondaryModifier, secondaryColors, secondaryContent, composer, 0, 892)
        if (showProgress) {
            composer.U(-582853471)
            LoadingIndicator(null, composer, 0)
            composer.p(false)
        } else {
            composer.U(-582796772)
            composer.p(false)
        }
        // Closes the row, then the next line closes the box.
        composer.p(true)
        composer.p(true)
        return b9.p_2.a
    }
}
