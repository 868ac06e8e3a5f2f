/*
 * Draws a content card as a composable lambda: a row holding an artwork box and a text column,
 * emitted directly through the Composer with explicit node creation, measure policies and replace
 * groups. Artwork loads lazily: a VisibilityCallback attached with onGloballyPositioned sets
 * visibleState once the box comes near the anchor view, and only then is an image request built
 * and a Coil painter faded in. Until the image loads, an icon chosen from isLive and the item type
 * stands in, with a favourite badge and a watch-progress bar layered on top. The text column shows
 * the kind, title, optional resume label and tagline. Each startReusableNode is paired with
 * endNode and each startReplaceGroup with endReplaceGroup, and edits must keep these pairs
 * matched.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui

import android.content.Context
import android.view.View
import app.model.ContentItem
import app.model.ContentType
import app.theme.AppColors
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import androidx.tv.material3.LocalTypography
import androidx.tv.material3.Typography
import app.nav.produce
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Dimension
import coil.size.Size

class DetailCardContent(
    val visibleState: MutableState<Boolean>,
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
    /**
     * Takes the Composer from the second argument and the changed flags from the third.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Composer
        val changed = p3 as Int
        // Shared by both icon placeholders, so the icon sits centred in the artwork box in either
        // case.
        val placeholderAlignment = Alignment.Center
        // Skips the whole body when the changed flags say nothing relevant changed and the
        // composer allows skipping; composer.skipToGroupEnd() then reuses the previous output.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Row: artwork box followed by the text column
            val rowPolicy = RowMeasurePolicy(Arrangement.Start, Alignment.Top)
            // The key hash, locals and materialized modifier are read here and written into the
            // node by the Updater calls that follow startReusableNode.
            val rowKeyHash = composer.compoundKeyHash
            val rowLocals = composer.currentCompositionLocalMap
            val fillModifier = Modifier.fillMaxSize()
            val rowModifier = composer.materialize(fillModifier)
            val nodeFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            // inserting is true on first composition, so a new node is created; on recomposition
            // useNode reuses the existing one. Every node below repeats this pattern.
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is remembered in the slot table and applied again only when the node is
            // new or the hash differs, so an unchanged node skips the apply.
            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                composer.updateRememberedValue(rowKeyHash); composer.apply(rowKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)
            // The artwork takes a fixed width of CardDimens.artworkSize dp at full row height and
            // is clipped to CardDimens.artworkShape.
            val artworkSize = CardDimens.artworkSize
            val modifierCompanion = Modifier
            val clipped = (
                modifierCompanion.width(artworkSize.dp).fillMaxHeight(1.0f)
            ).clip(CardDimens.artworkShape)
            // The card colour at 72% alpha, passed on in its packed Long form through
            // value.toLong().
            val backgroundColor = AppColors.cardBackground.copy(alpha = 0.72f).value.toLong()
            val rectangleShape = RectangleShape
            val backgroundModifier = androidx.compose.foundation.a.b(clipped, backgroundColor, rectangleShape)
            val visibleState = this.visibleState
            // The checks are combined with or rather than ||, so every changed() call runs on each
            // pass and the composer's slot reads stay in the same order whichever value changed.
            val stateChanged = composer.changed(visibleState)
            val imageUrl = this.imageUrl
            val urlChanged = stateChanged or composer.changed(imageUrl)
            val margin = this.margin
            val marginChanged = urlChanged or composer.changed(margin)
            val anchorView = this.anchorView
            val invalid = marginChanged or composer.changed(anchorView)
            var visibilityBlock = composer.rememberedValue()
            val empty = Composer.Empty
            // Composer.Empty means nothing is remembered yet, so the callback is also built on
            // first composition, not only when an input changes.
            if (invalid || visibilityBlock === empty) {
                // Marks the card visible once it comes near the anchor view's bounds
                visibilityBlock = VisibilityCallback(imageUrl, margin, anchorView, visibleState, 0)
                composer.updateRememberedValue(visibilityBlock)
            }
            val positioned = backgroundModifier.onGloballyPositioned(visibilityBlock as (LayoutCoordinates) -> Unit)
            val topStart = Alignment.TopStart
            // This TopStart box stacks the artwork or placeholder, the favourite badge and the
            // progress bar on top of each other.
            val boxPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            val boxKeyHash = composer.compoundKeyHash
            val boxLocals = composer.currentCompositionLocalMap
            val boxModifier = composer.materialize(positioned)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                composer.updateRememberedValue(boxKeyHash); composer.apply(boxKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(boxModifier, setModifier)
            val urlBlank = imageUrl.isBlank()
            val tvShow = ContentType.TV_SHOW
            val item = this.item
            val isLive = this.isLive
            // The image branch needs both a non-blank URL and visibleState true. On the first
            // frame visibleState is usually false, so the plain icon at 0.65 alpha shows; once the
            // callback sets it true, recomposition switches to this branch.
            if (!urlBlank && visibleState.value) {
                composer.startReplaceGroup(-937264028)
                val requestUrlChanged = composer.changed(imageUrl)
                var request = composer.rememberedValue()
                // The request is rebuilt only when imageUrl changes and is sized to imageWidth by
                // imageHeight pixels.
                if (requestUrlChanged || request === empty) {
                    val builder = ImageRequest.Builder(context)
                    builder.data(imageUrl)
                    val size = Size(Dimension(this.imageWidth), Dimension(imageHeight))
                    builder.size(size)
                    request = builder.build()
                    composer.updateRememberedValue(request)
                }
                val painter = produce(composer) { rememberAsyncImagePainter(request as ImageRequest) }
                // Only Success counts as loaded; while loading or after an error the placeholder
                // stays and the fade target stays at 0.
                val loaded = painter.state is AsyncImagePainter.State.Success
                // Animates toward 1 over 170 ms once loaded, and back toward 0 if the painter
                // leaves Success.
                val fade = produce(composer) { animateFloatAsState(
                    if (loaded) 1.0f else 0.0f,
                    tween(170), label = "hcard_fade"
                ) }
                // The placeholder is emitted before the Image, so in the box it sits underneath
                // and shows through while the fade is below 1.
                if (!loaded) {
                    // Placeholder icon while the image is loading
                    composer.startReplaceGroup(-936427462)
                    val placeholderPolicy = maybeCachedBoxMeasurePolicy(placeholderAlignment, false)
                    val placeholderKeyHash = composer.compoundKeyHash
                    val placeholderLocals = composer.currentCompositionLocalMap
                    val placeholderModifier = composer.materialize(fillModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(placeholderPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(placeholderLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != placeholderKeyHash) {
                        composer.updateRememberedValue(placeholderKeyHash); composer.apply(placeholderKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(placeholderModifier, setModifier)
                    // Live items get LiveTv whatever their type; otherwise TV_SHOW gets
                    // VideoLibrary and every other type gets Movie.
                    val icon = if (isLive) {
                        Icons.Filled.LiveTv
                    } else {
                        if (item.type == tvShow) Icons.Filled.VideoLibrary else Icons.Filled.Movie
                    }
                    val tint = (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant.copy(alpha = 0.4f)
                    TvMaterialCalls.icon(icon, null, modifierCompanion.size(28.dp), tint, composer, 432, 0)
                    composer.endNode()
                    composer.endReplaceGroup()
                } else {
                    // An empty replace group keeps the group layout the same in the loaded and
                    // not-loaded cases; the other empty groups below serve the same purpose.
                    composer.startReplaceGroup(-935686531)
                    composer.endReplaceGroup()
                }
                val title = item.title
                // Live artwork is fitted inside 12dp of padding, while other artwork is cropped to
                // fill the box.
                val scale = if (isLive) ContentScale.Fit else ContentScale.Crop
                val imageModifier = fillModifier.then(
                    if (isLive) modifierCompanion.padding(12.dp) else modifierCompanion
                )
                val fadeChanged = composer.changed(fade)
                var alphaBlock = composer.rememberedValue()
                // Remembered against the fade State object, so the same layer block is reused
                // across recompositions while that object stays the same.
                if (fadeChanged || alphaBlock === empty) {
                    alphaBlock = FadeLayerBlock(fade, 0)
                    composer.updateRememberedValue(alphaBlock)
                }
                render(composer) { Image(
                    painter, title, imageModifier.graphicsLayer(alphaBlock as GraphicsLayerScope.() -> Unit),
                    contentScale = scale
                ) }
                // Closes the image group opened for the visible, non-blank case.
                composer.endReplaceGroup()
            } else {
                // No image yet: show the content type icon
                composer.startReplaceGroup(-938029139)
                val placeholderPolicy = maybeCachedBoxMeasurePolicy(placeholderAlignment, false)
                val placeholderKeyHash = composer.compoundKeyHash
                val placeholderLocals = composer.currentCompositionLocalMap
                val placeholderModifier = composer.materialize(fillModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(placeholderPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(placeholderLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != placeholderKeyHash) {
                    composer.updateRememberedValue(placeholderKeyHash); composer.apply(placeholderKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(placeholderModifier, setModifier)
                val icon = if (isLive) {
                    Icons.Filled.LiveTv
                } else {
                    if (item.type == tvShow) Icons.Filled.VideoLibrary else Icons.Filled.Movie
                }
                val tint = (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant.copy(alpha = 0.65f)
                TvMaterialCalls.icon(icon, null, modifierCompanion.size(28.dp), tint, composer, 432, 0)
                composer.endNode()
                composer.endReplaceGroup()
            }
            // Favourites get a badge in the top-end corner of the artwork: 6dp padding, a rounded
            // 6dp clip, primary at 0.92 alpha and an 8dp Favorite icon tinted onPrimary.
            val marked = item.isFavorite
            val boxScope = BoxScopeInstance
            if (marked) {
                // Small badge in the corner of the artwork
                composer.startReplaceGroup(-935083457)
                // Aligning through BoxScopeInstance places the badge inside the artwork box, not
                // the row.
                val aligned = with(boxScope) { modifierCompanion.align(Alignment.TopEnd) }
                val badgePadding = 6f
                val badgeClip = (
                    aligned.padding(badgePadding.dp)
                ).clip(RoundedCornerShape(badgePadding.dp))
                val colors = LocalColorScheme
                val badgeModifier = (
                    androidx.compose.foundation.a.b(
                        badgeClip,
                        (composer.consume(colors) as ColorScheme).primary.copy(alpha = 0.92f).value.toLong(), rectangleShape
                    )).padding(4.dp, 3.dp
                )
                val badgePolicy = maybeCachedBoxMeasurePolicy(topStart, false)
                val badgeKeyHash = composer.compoundKeyHash
                val badgeLocals = composer.currentCompositionLocalMap
                val badgeNodeModifier = composer.materialize(badgeModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(badgePolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(badgeLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != badgeKeyHash) {
                    composer.updateRememberedValue(badgeKeyHash); composer.apply(badgeKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(badgeNodeModifier, setModifier)
                val badgeIcon = Icons.Filled.Favorite
                val badgeTint = (composer.consume(colors) as ColorScheme).onPrimary
                TvMaterialCalls.icon(badgeIcon, null, modifierCompanion.size(8.dp), badgeTint, composer, 432, 0)
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-934347331)
                composer.endReplaceGroup()
            }
            // A progress of 0 or less draws no bar; any positive value draws a full-width bar
            // along the bottom of the artwork.
            if (item.watchProgress > 0.0f) {
                composer.startReplaceGroup(-934234429)
                ProgressIndicators.progressBar(
                    item.watchProgress,
                    with(boxScope) { modifierCompanion.fillMaxWidth(1.0f).align(Alignment.BottomCenter) },
                    0.0f, false, 0.0f, composer, 0, 28
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-933963427)
                composer.endReplaceGroup()
            }
            // Closes the artwork box, so the text column that follows becomes the row's second
            // child.
            composer.endNode()
            // Text column: kind, title, subtitle and tagline
            val weighted = with(RowScopeInstance) { modifierCompanion.fillMaxHeight(1.0f).weight(1.0f) }
            val textPadding = 10f
            val paddedColumn = weighted.padding(textPadding.dp, textPadding.dp)
            // Children are spaced 4dp apart and start-aligned.
            val columnPolicy = ColumnMeasurePolicy(Arrangement.spacedBy(4.dp), Alignment.Start)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val columnModifier = composer.materialize(paddedColumn)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                composer.updateRememberedValue(columnKeyHash); composer.apply(columnKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)
            // Example: isLive true gives Live even for a TV_SHOW item; a non-live TV_SHOW gives
            // Series, and anything else gives Movie.
            val kind = if (isLive) "Live" else if (item.type == tvShow) "Series" else "Movie"
            val kindStyle = (composer.consume(LocalTypography) as Typography).labelSmall
            TvMaterialCalls.text(
                kind, null, (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant.copy(alpha = 0.7f), 0L, null, 0L, null, 0L, 0, false, 1, 0, null,
                kindStyle, composer, 0, 3072, 57338
            )
            val title = item.title
            val titleStyle = (composer.consume(LocalTypography) as Typography).titleSmall
            TvMaterialCalls.text(
                title, null, (composer.consume(LocalColorScheme) as ColorScheme).onSurface, 0L, null, 0L, null, 0L, 2, false, 3, 0, null,
                titleStyle, composer, 0, 3120, 55290
            )
            val subtitle = item.resumeEpisodeLabel
            // The resume label shows only when it is non-null and non-blank; otherwise an empty
            // group keeps the structure stable.
            if (subtitle != null && !subtitle.isBlank()) {
                composer.startReplaceGroup(513856179)
                val currentSubtitle = item.resumeEpisodeLabel
                val subtitleStyle = (composer.consume(LocalTypography) as Typography).labelSmall
                TvMaterialCalls.text(
                    currentSubtitle, null, (composer.consume(LocalColorScheme) as ColorScheme).primary, 0L, null, 0L, null, 0L, 2, false, 2, 0, null,
                    subtitleStyle, composer, 0, 3120, 55290
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(514175789)
                composer.endReplaceGroup()
            }
            // The weighted spacer takes the leftover column height, pushing the tagline to the
            // bottom of the card.
            render(composer) { Spacer(with(ColumnScopeInstance) { modifierCompanion.weight(1f) }) }
            val tagline = this.tagline
            // A blank tagline is omitted, and the spacer then just fills the end of the column.
            if (!tagline.isBlank()) {
                composer.startReplaceGroup(514357914)
                val taglineStyle = (composer.consume(LocalTypography) as Typography).bodySmall
                TvMaterialCalls.text(
                    tagline, null, (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, 0L, null, 0L, 2, false, 1, 0, null,
                    taglineStyle, composer, 0, 3120, 55290
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(514670797)
                composer.endReplaceGroup()
            }
            // The first endNode closes the text column and the second closes the row opened at the
            // top of the else branch.
            composer.endNode()
            composer.endNode()
        }
        return Unit
    }
}
