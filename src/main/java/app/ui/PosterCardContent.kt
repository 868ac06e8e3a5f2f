package app.ui

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.FillElement
import androidx.compose.runtime.MutableState
import app.theme.AppColors
import app.compose.lambda.ColorPalette
import app.model.ContentItem
import app.util.AppIcon
import app.util.AppText
import app.util.AppTypography
import app.util.LocalAppTypography

/**
 * Composable body for a poster card, built as a lambda that takes a box scope, the composer and
 * change flags. Every constructor field is captured once and read on each recomposition.
 */
class PosterCardContent(
    val aspectRatio: Float,
    val visibleState: MutableState<Boolean>,
    val imageUrl: String,
    val imageAlpha: Float,
    val hostView: View,
    val posterItem: ContentItem,
    val isCompact: Boolean,
    val isHighlighted: Boolean,
    val isCircular: Boolean,
    val context: Context,
    val imageWidth: Int,
    val imageHeight: Int,
    val mediaType: MediaType,
    val ratingText: String,
    val title: String,
) : Function3<w.s_2, k0.p_2, Int, Unit> {

    override operator fun invoke(
        column: w.s_2,
        composer: k0.p_2,
        flags: Int,
    ) {
        // Flags masked with 0x11 equal to 16 means no argument changed; if the composer also
        // allows skipping, the whole card is skipped.
        if ((flags and 0x11) == 16 && composer.B()) {
            composer.P()
        } else {
            val baseModifier = w0.l_2.a
            // Full width with the given aspect ratio, clipped to the palette shape. An aspectRatio
            // of 0.5 with 200 width gives 400 height.
            val imageModifier = j6.w_2.p(
                androidx.compose.foundation.layout.a.d(
                    androidx.compose.foundation.layout.a.h(baseModifier, 1.0f),
                    aspectRatio,
                ),
                ColorPalette.shape,
            )
            val center = w0.b_2.j
            val outerPolicy = w.o_2.e(center, false)
            val outerKeyHash = composer.P
            val outerLocals = composer.m()
            val outerModifier = w0.a.c(composer, imageModifier)
            val nodeConstructor = v1.f_2.b
            // Each layout node follows the same sequence: start the node, create it when inserting
            // or reuse it otherwise, then set policy, locals, key hash and modifier. Changing this
            // order desyncs the slot table.
            composer.Y()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.h0()
            }
            val setMeasurePolicy = v1.f_2.e
            k0.d_2.a0(outerPolicy, composer, setMeasurePolicy)
            val setLocals = v1.f_2.d
            k0.d_2.a0(outerLocals, composer, setLocals)
            val setKeyHash = v1.f_2.f
            // The key hash is only written on insert or when it differs from the stored slot
            // value, which avoids needless writes during recomposition.
            if (composer.O || composer.K() != outerKeyHash) {
                a4.f_2.s(outerKeyHash, composer, outerKeyHash, setKeyHash)
            }
            val setModifier = v1.f_2.c
            k0.d_2.a0(outerModifier, composer, setModifier)

            val surfaceColor = AppColors.surface
            val rectangleShape = d1.n0_2.a_2
            val fillMaxSize: FillElement = androidx.compose.foundation.layout.a.c
            val backgroundModifier = androidx.compose.foundation.a.b(fillMaxSize, surfaceColor, rectangleShape)
            val state = visibleState
            val stateChanged = composer.f(state)
            val url = imageUrl
            val urlChanged = stateChanged or composer.f(url)
            val alpha = imageAlpha
            val alphaChanged = urlChanged or composer.c(alpha)
            val view = hostView
            // The positioned callback is rebuilt whenever the visibility state, URL, alpha or host
            // view changes. Otherwise the remembered instance is reused, so it never holds stale
            // captures.
            val callbackInvalid = alphaChanged or composer.h(view)
            var positionedCallback = composer.K()
            val empty = k0.l_2.a
            // An empty slot means this is the first composition, so the callback must be created
            // and stored even when nothing changed.
            if (callbackInvalid || positionedCallback === empty) {
                positionedCallback = PositionedCallback(url, alpha, view, state, 1)
                composer.e0(positionedCallback)
            }
            val measuredModifier = androidx.compose.ui.layout.a.b(backgroundModifier, positionedCallback as Function1<*, *>)

            val innerPolicy = w.o_2.e(center, false)
            val innerKeyHash = composer.P
            val innerLocals = composer.m()
            val innerModifier = w0.a.c(composer, measuredModifier)
            composer.Y()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(innerPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(innerLocals, composer, setLocals)
            if (composer.O || composer.K() != innerKeyHash) {
                a4.f_2.s(innerKeyHash, composer, innerKeyHash, setKeyHash)
            }
            k0.d_2.a0(innerModifier, composer, setModifier)

            // The image is only loaded for compact or highlighted cards
            val hideCompactImage = !isCompact && !isHighlighted
            val urlBlank = x9.g_2.j0(url)
            val item = posterItem
            val circular = isCircular
            // The image is also skipped when the URL is blank or the visibility state is false.
            if (!urlBlank && state.value && !hideCompactImage) {
                // Group keys on each branch keep the slot table aligned. Every U here is closed by
                // a matching p(false).
                composer.U(482773127)
                val requestUrlChanged = composer.f(url)
                var request = composer.K()
                // The image request is remembered per URL, so a new request is built only when the
                // URL changes or on first composition. It is sized to imageWidth by imageHeight.
                if (requestUrlChanged || request === empty) {
                    val builder = m7.h(context)
                    builder.c = url
                    val sizeSpec = n7.g_2(n7.a(imageWidth), n7.a(imageHeight))
                    builder.o = n7.e_2(sizeSpec)
                    builder.q = null
                    builder.r = null
                    builder.s = null
                    builder.d()
                    builder.c()
                    request = builder.a()
                    composer.e0(request)
                }
                val painter = c7.s_2.e(request as m7.i_2, composer)
                // The image is drawn only once the painter state is the loaded type. Loading and
                // error states show the fallback body instead.
                if (painter.y.getValue() is c7.i_2) {
                    composer.U(483423848)
                    val itemTitle = item.title
                    // A circular card uses a different content scale and is inset 18 on each side;
                    // a square card has no inset.
                    val contentScale = if (circular) t1.h.b else t1.h.a
                    q1.e_2.a(
                        painter,
                        itemTitle,
                        androidx.compose.foundation.layout.a.q(
                            fillMaxSize,
                            if (circular) 18f else 0f,
                            if (circular) 18f else 0f,
                        ),
                        null,
                        contentScale,
                        0.0f,
                        composer,
                        0,
                    )
                    composer.p(false)
                } else {
                    composer.U(484018025)
                    PosterContentBody(item, circular, fillMaxSize, composer, 0b110000000)
                    composer.p(false)
                }
                composer.p(false)
            } else {
                composer.U(482491585)
                PosterContentBody(item, circular, fillMaxSize, composer, 0b110000000)
                composer.p(false)
            }
            // Closes the inner box node.
            composer.p(true)

            val clearColor = d1.w_2.f
            val shadeColor = d1.w_2.b
            // Gradient stops run top to bottom. The top 28% stays clear, then the shade rises
            // through 32% and 62% to 86% alpha at the bottom, so the white text placed there stays
            // readable.
            val overlayStops = arrayOf(
                Pair(0.0f, d1.w_2(clearColor)),
                Pair(0.28f, d1.w_2(clearColor)),
                Pair(0.62f, d1.w_2(d1.w_2.c(0.32f, shadeColor))),
                Pair(0.82f, d1.w_2(d1.w_2.c(0.62f, shadeColor))),
                Pair(1.0f, d1.w_2(d1.w_2.c(0.86f, shadeColor))),
            )
            w.o_2.a(androidx.compose.foundation.a.a(fillMaxSize, a0.e_2.A(overlayStops), null, 6), composer, 6)

            val columnAlignment = w0.b_2.p
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // The text column is aligned within the outer box, spans the full width, and has 14
            // padding with 4 spacing between items.
            val alignedModifier = androidx.compose.foundation.layout.a.h(boxScope.a(baseModifier, columnAlignment), 1.0f)
            val padding = 14f
            val paddedModifier = androidx.compose.foundation.layout.a.q(alignedModifier, padding, padding)
            val topArrangement = w.i_2.a
            val columnPolicy = w.u.a(w.f_2(4f), w0.b_2.v, composer, 6)
            val columnKeyHash = composer.P
            val columnLocals = composer.m()
            val columnModifier = w0.a.c(composer, paddedModifier)
            composer.Y()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(columnPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(columnLocals, composer, setLocals)
            if (composer.O || composer.K() != columnKeyHash) {
                a4.f_2.s(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            k0.d_2.a0(columnModifier, composer, setModifier)

            val itemTitle = item.title
            val posterType = MediaType.POSTER
            val titleStyle: e2.g0_2
            // A poster card uses the posterTitle style and every other media type uses cardTitle.
            // The title wraps to at most 2 lines.
            if (mediaType == posterType) {
                composer.U(-233006775)
                titleStyle = (composer.k(LocalAppTypography) as AppTypography).posterTitle
                composer.p(false)
            } else {
                composer.U(-232917526)
                titleStyle = (composer.k(LocalAppTypography) as AppTypography).cardTitle
                composer.p(false)
            }
            val textColor = d1.w_2.c
            AppText(
                itemTitle, null, textColor, 0L, j2.j_2.n, 0L, null, 0L, 2, false, 2, 0, null, titleStyle,
                composer, 196992, 3120, 55258,
            )

            val subtitle = ratingText
            // The whole rating row is emitted only when ratingText is not blank. Inside the row,
            // the field named title is shown as the rating next to a star.
            if (!x9.g_2.j0(subtitle)) {
                composer.U(-232531855)
                val rowModifier = androidx.compose.foundation.layout.a.h(baseModifier, 1.0f)
                val rowPolicy = w.l0_2.a(w.f_2(6f), w0.b_2.t, composer, 54)
                val rowKeyHash = composer.P
                val rowLocals = composer.m()
                val rowMaterialized = w0.a.c(composer, rowModifier)
                composer.Y()
                if (composer.O) {
                    composer.l(nodeConstructor)
                } else {
                    composer.h0()
                }
                k0.d_2.a0(rowPolicy, composer, setMeasurePolicy)
                k0.d_2.a0(rowLocals, composer, setLocals)
                if (composer.O || composer.K() != rowKeyHash) {
                    a4.f_2.s(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                k0.d_2.a0(rowMaterialized, composer, setModifier)

                val rating = title
                // The star and rating appear only when title is not blank. The bullet separator
                // appears only when ratingText is also non-blank, which always holds inside this
                // row.
                if (!x9.g_2.j0(rating)) {
                    composer.U(1074605933)
                    val starIcon = c9.d0_2.y()
                    val starColor = d1.n0_2.d(4294953293L)
                    AppIcon(
                        starIcon,
                        null,
                        androidx.compose.foundation.layout.a.v(baseModifier, 13f),
                        starColor,
                        composer,
                        3504,
                        0,
                    )
                    val typographyLocal = LocalAppTypography
                    val ratingStyle = (composer.k(typographyLocal) as AppTypography).caption
                    AppText(
                        rating, null, d1.w_2.c(0.92f, textColor), 0L, null, 0L, null, 0L, 0, false, 1, 0, null,
                        ratingStyle, composer, 384, 3072, 57338,
                    )
                    if (!x9.g_2.j0(subtitle)) {
                        composer.U(1075296117)
                        val separatorStyle = (composer.k(typographyLocal) as AppTypography).caption
                        AppText(
                            "\u2022", null, d1.w_2.c(0.72f, textColor), 0L, null, 0L, null, 0L, 0, false, 1, 0, null,
                            separatorStyle, composer, 390, 3072, 57338,
                        )
                        composer.p(false)
                    } else {
                        composer.U(1075609372)
                        composer.p(false)
                    }
                    composer.p(false)
                } else {
                    composer.U(1075635164)
                    composer.p(false)
                }
                val subtitleStyle = (composer.k(LocalAppTypography) as AppTypography).caption
                val subtitleColor = d1.w_2.c(0.88f, textColor)
                // The subtitle takes the remaining row weight, so it shrinks instead of pushing
                // the rating out of the row.
                AppText(
                    subtitle, w.n0_2.a(baseModifier, 1.0f), subtitleColor, 0L, null, 0L, null, 0L, 2, false, 1, 0,
                    null, subtitleStyle, composer, 384, 3120, 55288,
                )
                composer.p(true)
                composer.p(false)
            } else {
                composer.U(-230767459)
                composer.p(false)
            }
            // Closes the column node; the last p(true) below closes the outer box.
            composer.p(true)

            // The progress bar is drawn at the bottom only for items with positive progress, so a
            // value of 0 or less shows nothing.
            if (item.progress > 0.0f) {
                composer.U(219173929)
                WatchProgressBar(
                    item.progress,
                    boxScope.a(androidx.compose.foundation.layout.a.h(baseModifier, 1.0f), w0.b_2.q),
                    0.0f,
                    false,
                    0.0f,
                    composer,
                    0,
                    28,
                )
                composer.p(false)
            } else {
                composer.U(219418023)
                composer.p(false)
            }
            composer.p(true)
        }
    }
}
