package app.ui

import android.content.Context
import android.view.View
import app.model.ContentItem
import app.model.ContentType
import app.theme.AppColors

/**
 * Composable lambda that draws one horizontal detail card: artwork box on the left, text column on
 * the right. The artwork is only requested once visibleState turns true.
 */
class DetailCardContent(
    val visibleState: k0.y0_2<Boolean>,
    val imageUrl: String,
    val margin: Float,
    val anchorView: View,
    val item: ContentItem,
    val isLive: Boolean,
    val context: Context,
    val imageWidth: Int,
    val imageHeight: Int,
    val tagline: String
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as k0.p_2
        val changed = p3 as Int
        val placeholderAlignment = w0.b_2.n
        // Skips the whole body when the changed flags say nothing relevant changed and the
        // composer allows skipping; composer.P() then reuses the previous output.
        if ((changed and 0x11) == 16 && composer.B()) {
            composer.P()
        } else {
            // Row: artwork box followed by the text column
            val rowPolicy = w.l0_2.a(w.i_2.a, w0.b_2.s, composer, 0)
            val rowKeyHash = composer.P
            val rowLocals = composer.m()
            val fillModifier = androidx.compose.foundation.layout.a.c
            val rowModifier = w0.a.c(composer, fillModifier)
            val nodeFactory = v1.f_2.b
            // Each layout node follows the same sequence: start node, create it on first insertion
            // or reuse it, then apply measure policy, locals, key hash and modifier. Changing the
            // order breaks how slots line up on recomposition.
            composer.Y()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.h0()
            }
            val setMeasurePolicy = v1.f_2.e
            k0.d_2.a0(rowPolicy, composer, setMeasurePolicy)
            val setLocals = v1.f_2.d
            k0.d_2.a0(rowLocals, composer, setLocals)
            val setKeyHash = v1.f_2.f
            // The key hash is only written on insertion or when the stored value differs, so
            // existing nodes are not rewritten every pass.
            if (composer.O || composer.K() != rowKeyHash) {
                a4.f_2.s(rowKeyHash, composer, rowKeyHash, setKeyHash)
            }
            val setModifier = v1.f_2.c
            k0.d_2.a0(rowModifier, composer, setModifier)
            val artworkSize = CardDimens.artworkSize
            val modifierCompanion = w0.l_2.a
            // Fixed artwork width with height filling the row, clipped to the artwork shape before
            // the background is drawn, so the tint respects the rounded corners.
            val clipped = j6.w_2.p(
                androidx.compose.foundation.layout.a.f(androidx.compose.foundation.layout.a.z(modifierCompanion, artworkSize), 1.0f),
                CardDimens.artworkShape
            )
            val backgroundColor = d1.w_2.c(0.72f, AppColors.cardBackground)
            val rectangleShape = d1.n0_2.a_2
            val backgroundModifier = androidx.compose.foundation.a.b(clipped, backgroundColor, rectangleShape)
            val visibleState = this.visibleState
            // The visibility callback is rebuilt whenever any captured value changes (state, URL,
            // margin or anchor view). Otherwise a stale margin or view would still be used to test
            // bounds.
            val stateChanged = composer.f(visibleState)
            val imageUrl = this.imageUrl
            val urlChanged = stateChanged or composer.f(imageUrl)
            val margin = this.margin
            val marginChanged = urlChanged or composer.c(margin)
            val anchorView = this.anchorView
            val invalid = marginChanged or composer.h(anchorView)
            var visibilityBlock = composer.K()
            val empty = k0.l_2.a
            // The slot starts out holding the empty marker, so the first composition always
            // creates and stores the callback.
            if (invalid || visibilityBlock === empty) {
                // Marks the card visible once it comes near the anchor view's bounds
                visibilityBlock = VisibilityCallback(imageUrl, margin, anchorView, visibleState, 0)
                composer.e0(visibilityBlock)
            }
            // The callback runs on every placement of the artwork box, which is how scrolling into
            // range flips visibleState.
            val positioned = androidx.compose.ui.layout.a.b(backgroundModifier, visibilityBlock as (Any?) -> Any)
            val topStart = w0.b_2.j
            val boxPolicy = w.o_2.e(topStart, false)
            val boxKeyHash = composer.P
            val boxLocals = composer.m()
            val boxModifier = w0.a.c(composer, positioned)
            composer.Y()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.h0()
            }
            k0.d_2.a0(boxPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(boxLocals, composer, setLocals)
            if (composer.O || composer.K() != boxKeyHash) {
                a4.f_2.s(boxKeyHash, composer, boxKeyHash, setKeyHash)
            }
            k0.d_2.a0(boxModifier, composer, setModifier)
            val urlBlank = imageUrl.isBlank()
            val tvShow = ContentType.TV_SHOW
            val item = this.item
            val isLive = this.isLive
            // A blank URL never loads anything, even when visible; it falls through to the static
            // type icon.
            if (!urlBlank && visibleState.value) {
                // Each branch opens its own group with a distinct key and closes it with p(false),
                // so switching branches replaces that slot content instead of misreading it.
                composer.U(-937264028)
                val requestUrlChanged = composer.f(imageUrl)
                var request = composer.K()
                // The image request is cached in the composer slot and only rebuilt when the URL
                // changes; width and height are not keys, so new sizes alone do not rebuild it.
                if (requestUrlChanged || request === empty) {
                    val builder = m7.h(context)
                    builder.c = imageUrl
                    // The request is sized to imageWidth by imageHeight, so the loader decodes at
                    // card size rather than full resolution.
                    val size = n7.g_2(n7.a(this.imageWidth), n7.a(imageHeight))
                    builder.o = n7.e_2(size)
                    builder.q = null
                    builder.r = null
                    builder.s = null
                    builder.d()
                    builder.c()
                    request = builder.a()
                    composer.e0(request)
                }
                val painter = c7.s_2.e(request as m7.i_2, composer)
                // Only the success state counts as loaded; loading and error states both keep the
                // placeholder and alpha 0.
                val loaded = painter.y.value is c7.i_2
                // Fades the image alpha from 0 to 1 over 170 ms once loaded.
                val fade = q.e_2.b(
                    if (loaded) 1.0f else 0.0f,
                    q.d_2.k(170, 6, null), "hcard_fade", composer, 3120, 20
                )
                // The placeholder is drawn under the still-transparent image and disappears as
                // soon as the painter reports success.
                if (!loaded) {
                    // Placeholder icon while the image is loading
                    composer.U(-936427462)
                    val placeholderPolicy = w.o_2.e(placeholderAlignment, false)
                    val placeholderKeyHash = composer.P
                    val placeholderLocals = composer.m()
                    val placeholderModifier = w0.a.c(composer, fillModifier)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    k0.d_2.a0(placeholderPolicy, composer, setMeasurePolicy)
                    k0.d_2.a0(placeholderLocals, composer, setLocals)
                    if (composer.O || composer.K() != placeholderKeyHash) {
                        a4.f_2.s(placeholderKeyHash, composer, placeholderKeyHash, setKeyHash)
                    }
                    k0.d_2.a0(placeholderModifier, composer, setModifier)
                    // Icon choice: live wins over type; otherwise a TV show gets its own icon and
                    // everything else shares another.
                    val icon = if (isLive) {
                        c9.d0_2.v()
                    } else {
                        if (item.type == tvShow) n1.d_2.D() else android.support.v4.media.session.b_2.x()
                    }
                    // Dimmer tint (0.4) than the no-image case (0.65), since this icon only shows
                    // briefly while loading.
                    val tint = d1.w_2.c(0.4f, (composer.k(x6.u.a) as x6.s_2).g())
                    x6.a0_2.b(icon, null, androidx.compose.foundation.layout.a.v(modifierCompanion, 28f), tint, composer, 432, 0)
                    composer.p(true)
                    composer.p(false)
                } else {
                    composer.U(-935686531)
                    composer.p(false)
                }
                val title = item.title
                // Live artwork uses a different content scale and 12 dp of padding, unlike the
                // full-bleed artwork for other items.
                val scale = if (isLive) t1.h.b else t1.h.a
                val imageModifier = fillModifier.j(
                    if (isLive) androidx.compose.foundation.layout.a.p(modifierCompanion, 12f) else modifierCompanion
                )
                val fadeChanged = composer.f(fade)
                var alphaBlock = composer.K()
                // The alpha layer block is recreated only when the fade state object changes;
                // reading its value inside the graphics layer avoids recomposing on every
                // animation frame.
                if (fadeChanged || alphaBlock === empty) {
                    alphaBlock = FadeLayerBlock(fade, 0)
                    composer.e0(alphaBlock)
                }
                q1.e_2.a(
                    painter, title, androidx.compose.ui.graphics.a.a(imageModifier, alphaBlock as (Any?) -> Any),
                    null, scale, 0.0f, composer, 0
                )
                composer.p(false)
            } else {
                // No image yet: show the content type icon
                composer.U(-938029139)
                val placeholderPolicy = w.o_2.e(placeholderAlignment, false)
                val placeholderKeyHash = composer.P
                val placeholderLocals = composer.m()
                val placeholderModifier = w0.a.c(composer, fillModifier)
                composer.Y()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.h0()
                }
                k0.d_2.a0(placeholderPolicy, composer, setMeasurePolicy)
                k0.d_2.a0(placeholderLocals, composer, setLocals)
                if (composer.O || composer.K() != placeholderKeyHash) {
                    a4.f_2.s(placeholderKeyHash, composer, placeholderKeyHash, setKeyHash)
                }
                k0.d_2.a0(placeholderModifier, composer, setModifier)
                val icon = if (isLive) {
                    c9.d0_2.v()
                } else {
                    if (item.type == tvShow) n1.d_2.D() else android.support.v4.media.session.b_2.x()
                }
                val tint = d1.w_2.c(0.65f, (composer.k(x6.u.a) as x6.s_2).g())
                x6.a0_2.b(icon, null, androidx.compose.foundation.layout.a.v(modifierCompanion, 28f), tint, composer, 432, 0)
                composer.p(true)
                composer.p(false)
            }
            val marked = item.isMarked
            val boxScope = androidx.compose.foundation.layout.b_2.a
            if (marked) {
                // Small badge in the corner of the artwork
                composer.U(-935083457)
                // Badge is aligned inside the artwork box, padded and clipped to a 6 dp rounded
                // shape, then given 4 by 3 dp inner padding around an 8 dp icon.
                val aligned = boxScope.a(modifierCompanion, w0.b_2.l)
                val badgePadding = 6f
                val badgeClip = j6.w_2.p(
                    androidx.compose.foundation.layout.a.p(aligned, badgePadding),
                    b0.f_2.a(badgePadding)
                )
                val colors = x6.u.a
                val badgeModifier = androidx.compose.foundation.layout.a.q(
                    androidx.compose.foundation.a.b(
                        badgeClip,
                        d1.w_2.c(0.92f, (composer.k(colors) as x6.s_2).h()), rectangleShape
                    ), 4f, 3f
                )
                val badgePolicy = w.o_2.e(topStart, false)
                val badgeKeyHash = composer.P
                val badgeLocals = composer.m()
                val badgeNodeModifier = w0.a.c(composer, badgeModifier)
                composer.Y()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.h0()
                }
                k0.d_2.a0(badgePolicy, composer, setMeasurePolicy)
                k0.d_2.a0(badgeLocals, composer, setLocals)
                if (composer.O || composer.K() != badgeKeyHash) {
                    a4.f_2.s(badgeKeyHash, composer, badgeKeyHash, setKeyHash)
                }
                k0.d_2.a0(badgeNodeModifier, composer, setModifier)
                val badgeIcon = n1.d_2.u()
                val badgeTint = (composer.k(colors) as x6.s_2).d()
                x6.a0_2.b(badgeIcon, null, androidx.compose.foundation.layout.a.v(modifierCompanion, 8f), badgeTint, composer, 432, 0)
                composer.p(true)
                composer.p(false)
            } else {
                composer.U(-934347331)
                composer.p(false)
            }
            // A progress bar is shown only for a strictly positive progress; zero and negative
            // values show nothing.
            if (item.progress > 0.0f) {
                composer.U(-934234429)
                ProgressIndicators.progressBar(
                    item.progress,
                    boxScope.a(androidx.compose.foundation.layout.a.h(modifierCompanion, 1.0f), w0.b_2.q),
                    0.0f, false, 0.0f, composer, 0, 28
                )
                composer.p(false)
            } else {
                composer.U(-933963427)
                composer.p(false)
            }
            composer.p(true)
            // Text column: kind, title, subtitle and tagline
            val weighted = w.n0_2.a(androidx.compose.foundation.layout.a.f(modifierCompanion, 1.0f), 1.0f)
            val textPadding = 10f
            val paddedColumn = androidx.compose.foundation.layout.a.q(weighted, textPadding, textPadding)
            // Children are spaced 4 dp apart vertically.
            val columnPolicy = w.u.a(w.f_2(4f), w0.b_2.v, composer, 6)
            val columnKeyHash = composer.P
            val columnLocals = composer.m()
            val columnModifier = w0.a.c(composer, paddedColumn)
            composer.Y()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.h0()
            }
            k0.d_2.a0(columnPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(columnLocals, composer, setLocals)
            if (composer.O || composer.K() != columnKeyHash) {
                a4.f_2.s(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            k0.d_2.a0(columnModifier, composer, setModifier)
            val kind = if (isLive) "Live" else if (item.type == tvShow) "Series" else "Movie"
            val kindStyle = q2.a.u(composer).o
            x6.q0_2.b(
                kind, null, d1.w_2.c(0.7f, q2.a.r(composer).g()), 0L, null, 0L, null, 0L, 0, false, 1, 0, null,
                kindStyle, composer, 0, 3072, 57338
            )
            val title = item.title
            val titleStyle = q2.a.u(composer).i
            x6.q0_2.b(
                title, null, q2.a.r(composer).f(), 0L, null, 0L, null, 0L, 2, false, 3, 0, null,
                titleStyle, composer, 0, 3120, 55290
            )
            val subtitle = item.subtitle
            // A null or blank subtitle is skipped, so no empty line takes space.
            if (subtitle != null && !subtitle.isBlank()) {
                composer.U(513856179)
                val currentSubtitle = item.subtitle
                val subtitleStyle = q2.a.u(composer).o
                x6.q0_2.b(
                    currentSubtitle, null, q2.a.r(composer).h(), 0L, null, 0L, null, 0L, 2, false, 2, 0, null,
                    subtitleStyle, composer, 0, 3120, 55290
                )
                composer.p(false)
            } else {
                composer.U(514175789)
                composer.p(false)
            }
            // Weighted spacer pushes the tagline to the bottom of the column.
            w.b_2.b(composer, w.x_2.a(modifierCompanion))
            val tagline = this.tagline
            if (!tagline.isBlank()) {
                composer.U(514357914)
                val taglineStyle = q2.a.u(composer).l
                x6.q0_2.b(
                    tagline, null, q2.a.r(composer).g(), 0L, null, 0L, null, 0L, 2, false, 1, 0, null,
                    taglineStyle, composer, 0, 3120, 55290
                )
                composer.p(false)
            } else {
                composer.U(514670797)
                composer.p(false)
            }
            // Closes the column node, then the row node. These must pair with the Y() calls above.
            composer.p(true)
            composer.p(true)
        }
        return Unit
    }
}
