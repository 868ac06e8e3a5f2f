/*
 * Renders a media card as a composable lambda by driving the Composer directly. An outer box,
 * sized by aspect ratio and clipped to the poster shape, holds an inner surface box, a gradient
 * overlay, a bottom text column and an optional progress bar. The inner box reports its position
 * through a remembered callback that is also given visibleState, and the same state gates whether
 * the Coil image is requested at all. When the image isn't wanted or hasn't loaded yet,
 * PosterContentBody draws in its place. Every startReusableNode is paired with endNode and every
 * startReplaceGroup with endReplaceGroup, in nesting order, so adding or removing a call shifts
 * the composer's slot table.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.MutableState
import app.theme.AppColors
import app.compose.lambda.ColorPalette
import app.model.ContentItem
import app.ui.TvMaterialCalls.icon as AppIcon
import app.ui.TvMaterialCalls.text as AppText
import androidx.tv.material3.Typography
import androidx.tv.material3.LocalTypography
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.nav.produce
import app.theme.AppShapes
import app.ui.ImageLayout as MediaType
import app.ui.ProgressIndicators.progressBar as WatchProgressBar
import app.ui.VisibilityCallback as PositionedCallback
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Dimension
import coil.size.Size

/**
 * isCompact and isHighlighted gate image loading, and isCircular picks Fit versus Crop and the
 * inner padding. imageWidth and imageHeight become the Coil request size in pixels, and ratingText
 * and title feed the rating row.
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
) : Function3<BoxScope, Composer, Int, Unit> {

    override operator fun invoke(
        column: BoxScope,
        composer: Composer,
        flags: Int,
    ) {
        // The body is skipped only when the flags have bit 4 set and bit 0 clear and the composer
        // reports it may skip. Any other combination recomposes everything below.
        if ((flags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val baseModifier = Modifier
            // Height follows from width via aspectRatio, taken as width over height: at 300 px
            // wide and 0.667, the box is about 450 px tall.
            val imageModifier = baseModifier.fillMaxWidth(1.0f).aspectRatio(
                    aspectRatio,
            ).clip(AppShapes.poster)
            val center = Alignment.TopStart
            val outerPolicy = maybeCachedBoxMeasurePolicy(center, false)
            val outerKeyHash = composer.compoundKeyHash
            val outerLocals = composer.currentCompositionLocalMap
            val outerModifier = composer.materialize(imageModifier)
            val nodeConstructor = ComposeUiNode.Constructor
            // Each node follows the same pattern: create it when inserting, otherwise reuse the
            // existing one, then set the measure policy, composition locals, key hash and
            // modifier.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(composer).set(outerPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(outerLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is applied only on first insertion or when it differs from the
            // remembered one, which saves a write on ordinary recompositions.
            if (composer.inserting || composer.rememberedValue() != outerKeyHash) {
                composer.updateRememberedValue(outerKeyHash); composer.apply(outerKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(outerModifier, setModifier)

            val surfaceColor = AppColors.surface.value.toLong()
            val rectangleShape = RectangleShape
            val fillMaxSize = Modifier.fillMaxSize()
            val backgroundModifier = androidx.compose.foundation.a.b(fillMaxSize, surfaceColor, rectangleShape)
            val state = visibleState
            val stateChanged = composer.changed(state)
            val url = imageUrl
            // The checks are chained with the non-short-circuit or, so every changed call runs on
            // every pass. This keeps the composer's slot order the same whether or not an earlier
            // input changed.
            val urlChanged = stateChanged or composer.changed(url)
            val alpha = imageAlpha
            val alphaChanged = urlChanged or composer.changed(alpha)
            val view = hostView
            val callbackInvalid = alphaChanged or composer.changed(view)
            var positionedCallback = composer.rememberedValue()
            val empty = Composer.Empty
            // The positioned callback is rebuilt only when state, url, alpha or view changed, or
            // when nothing was remembered yet. Otherwise the same instance is reused for
            // onGloballyPositioned.
            if (callbackInvalid || positionedCallback === empty) {
                positionedCallback = PositionedCallback(url, alpha, view, state, 1)
                composer.updateRememberedValue(positionedCallback)
            }
            // Attaching the callback to the inner box means it receives that box's layout
            // coordinates.
            val measuredModifier = backgroundModifier.onGloballyPositioned(positionedCallback as (LayoutCoordinates) -> Unit)

            val innerPolicy = maybeCachedBoxMeasurePolicy(center, false)
            val innerKeyHash = composer.compoundKeyHash
            val innerLocals = composer.currentCompositionLocalMap
            val innerModifier = composer.materialize(measuredModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(innerPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(innerLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != innerKeyHash) {
                composer.updateRememberedValue(innerKeyHash); composer.apply(innerKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(innerModifier, setModifier)

            // The image is only loaded for compact or highlighted cards
            val hideCompactImage = !isCompact && !isHighlighted
            val urlBlank = url.isBlank()
            val item = posterItem
            val circular = isCircular
            // All three conditions must hold for a load. For example, a non-blank url with
            // visibleState false, or with both card flags false, falls through to the fallback
            // body.
            if (!urlBlank && state.value && !hideCompactImage) {
                // Each branch opens its own replace group with a distinct key, which lets the
                // composer tell the image and fallback contents apart when the condition flips.
                composer.startReplaceGroup(482773127)
                val requestUrlChanged = composer.changed(url)
                var request = composer.rememberedValue()
                // The request is remembered and rebuilt only when url changes, so the builder runs
                // once per url rather than on every recomposition.
                if (requestUrlChanged || request === empty) {
                    val builder = ImageRequest.Builder(context)
                    builder.data(url)
                    // The request size is fixed to imageWidth by imageHeight pixels instead of
                    // following the layout size.
                    val sizeSpec = Size(Dimension(imageWidth), Dimension(imageHeight))
                    builder.size(sizeSpec)
                    request = builder.build()
                    composer.updateRememberedValue(request)
                }
                val painter = produce(composer) { rememberAsyncImagePainter(request as ImageRequest) }
                // While the image is loading, or after an error, the fallback body is drawn. The
                // painter state is observable, so reaching Success recomposes this block and swaps
                // in the image.
                if (painter.state is AsyncImagePainter.State.Success) {
                    composer.startReplaceGroup(483423848)
                    val itemTitle = item.title
                    // Circular cards use Fit with 18 dp padding on each side so the whole image
                    // shows. All other cards Crop edge to edge with no padding.
                    val contentScale = if (circular) ContentScale.Fit else ContentScale.Crop
                    render(composer) { Image(
                        painter,
                        itemTitle,
                        fillMaxSize.padding(
                            (if (circular) 18f else 0f).dp,
                            (if (circular) 18f else 0f).dp,
                        ),
                        contentScale = contentScale,
                    ) }
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(484018025)
                    PosterContentBody(item, circular, fillMaxSize, composer, 0b110000000)
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(482491585)
                PosterContentBody(item, circular, fillMaxSize, composer, 0b110000000)
                composer.endReplaceGroup()
            }
            // Closes the inner box. The overlay and text column that follow are its siblings
            // inside the outer box, so they are drawn above it.
            composer.endNode()

            val clearColor = Color.Transparent
            val shadeColor = Color.Black
            // The top 28 percent stays clear. Below that, black rises to 0.32, 0.62 and 0.86 alpha
            // at 62, 82 and 100 percent of the height, darkening the area the text column sits on.
            val overlayStops = arrayOf(
                Pair(0.0f, clearColor),
                Pair(0.28f, clearColor),
                Pair(0.62f, shadeColor.copy(alpha = 0.32f)),
                Pair(0.82f, shadeColor.copy(alpha = 0.62f)),
                Pair(1.0f, shadeColor.copy(alpha = 0.86f)),
            )
            render(composer) { Box(androidx.compose.foundation.a.a(fillMaxSize, Brush.verticalGradient(*overlayStops), null, 6)) }

            val columnAlignment = Alignment.BottomStart
            val boxScope = BoxScopeInstance
            // The column is aligned to the outer box's bottom-start corner, spans its full width
            // and is inset 14 dp horizontally and vertically.
            val alignedModifier = with(boxScope) { baseModifier.align(columnAlignment) }.fillMaxWidth(1.0f)
            val padding = 14f
            val paddedModifier = alignedModifier.padding(padding.dp, padding.dp)
            val topArrangement = Arrangement.Start
            // Children are stacked with 4 dp between them and aligned to the start edge.
            val columnPolicy = ColumnMeasurePolicy(Arrangement.spacedBy(4.dp), Alignment.Start)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val columnModifier = composer.materialize(paddedModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                composer.updateRememberedValue(columnKeyHash); composer.apply(columnKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)

            val itemTitle = item.title
            val posterType = MediaType.POSTER
            val titleStyle: TextStyle
            // POSTER cards use titleSmall for the title and all other media types use titleMedium,
            // each read from LocalTypography in its own replace group.
            if (mediaType == posterType) {
                composer.startReplaceGroup(-233006775)
                titleStyle = (composer.consume(LocalTypography) as Typography).titleSmall
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-232917526)
                titleStyle = (composer.consume(LocalTypography) as Typography).titleMedium
                composer.endReplaceGroup()
            }
            val textColor = Color.White
            AppText(
                itemTitle, null, textColor, 0L, FontWeight.SemiBold, 0L, null, 0L, 2, false, 2, 0, null, titleStyle,
                composer, 196992, 3120, 55258,
            )

            val subtitle = ratingText
            // The whole rating row is emitted only when ratingText or title is not blank. Inside
            // the row, the field named title is shown as the rating next to a star.
            if (!subtitle.isBlank() || !title.isBlank()) {
                composer.startReplaceGroup(-232531855)
                val rowModifier = baseModifier.fillMaxWidth(1.0f)
                // The rating row lays out star, rating, separator and ratingText horizontally with
                // 6 dp gaps, centred vertically.
                val rowPolicy = RowMeasurePolicy(Arrangement.spacedBy(6.dp), Alignment.CenterVertically)
                val rowKeyHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap
                val rowMaterialized = composer.materialize(rowModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeConstructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    composer.updateRememberedValue(rowKeyHash); composer.apply(rowKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(rowMaterialized, setModifier)

                val rating = title
                // The star and rating appear only when title is not blank. The bullet separator
                // appears only when ratingText is also non-blank.
                if (!rating.isBlank()) {
                    composer.startReplaceGroup(1074605933)
                    val starIcon = Icons.Filled.Star
                    // The star is 13 dp and drawn in a fixed color given as a packed ARGB value.
                    val starColor = Color(4294953293L)
                    AppIcon(
                        starIcon,
                        null,
                        baseModifier.size(13.dp),
                        starColor,
                        composer,
                        3504,
                        0,
                    )
                    val typographyLocal = LocalTypography
                    val ratingStyle = (composer.consume(typographyLocal) as Typography).bodySmall
                    // The rating is drawn in bodySmall at 92 percent white, slightly brighter than
                    // the separator and ratingText.
                    AppText(
                        rating, null, textColor.copy(alpha = 0.92f), 0L, null, 0L, null, 0L, 0, false, 1, 0, null,
                        ratingStyle, composer, 384, 3072, 57338,
                    )
                    if (!subtitle.isBlank()) {
                        composer.startReplaceGroup(1075296117)
                        val separatorStyle = (composer.consume(typographyLocal) as Typography).bodySmall
                        AppText(
                            "\u2022", null, textColor.copy(alpha = 0.72f), 0L, null, 0L, null, 0L, 0, false, 1, 0, null,
                            separatorStyle, composer, 390, 3072, 57338,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1075609372)
                        composer.endReplaceGroup()
                    }
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(1075635164)
                    composer.endReplaceGroup()
                }
                val subtitleStyle = (composer.consume(LocalTypography) as Typography).bodySmall
                val subtitleColor = textColor.copy(alpha = 0.88f)
                // ratingText is weighted 1, so it is measured after the star, rating and separator
                // and takes whatever width remains in the row.
                AppText(
                    subtitle, with(RowScopeInstance) { baseModifier.weight(1.0f) }, subtitleColor, 0L, null, 0L, null, 0L, 2, false, 1, 0,
                    null, subtitleStyle, composer, 384, 3120, 55288,
                )
                // The first endNode closes the row, and its replace group ends after it, matching
                // the order in which they were opened.
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-230767459)
                composer.endReplaceGroup()
            }
            // Closes the text column, so the progress bar below is a direct child of the outer
            // box.
            composer.endNode()

            // Zero or negative progress shows no bar. Any positive value draws one pinned to the
            // outer box's bottom centre across its full width, above the gradient and text.
            if (item.watchProgress > 0.0f) {
                composer.startReplaceGroup(219173929)
                WatchProgressBar(
                    item.watchProgress,
                    with(boxScope) { baseModifier.fillMaxWidth(1.0f).align(Alignment.BottomCenter) },
                    0.0f,
                    false,
                    0.0f,
                    composer,
                    0,
                    28,
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(219418023)
                composer.endReplaceGroup()
            }
            // Closes the outer box opened at the start of the body, balancing the first
            // startReusableNode.
            composer.endNode()
        }
    }
}
