/*
 * Draws a square channel logo tile: a clipped box with a background color that shows the logo
 * image, or a monogram built from the channel name when the URL is blank, plus an optional heart
 * badge in the top-end corner. Layout nodes are emitted directly through the Composer. Remembered
 * slots hold the load flag, the corner shape, the monogram or image request, the visibility
 * listener and the composite key hashes. For a non-blank URL the image model stays null until the
 * remembered flag turns true; the flag is passed to the listener attached to the image. The public
 * overload supplies the current composer and a zero change mask.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import androidx.tv.material3.LocalTypography
import androidx.tv.material3.Typography
import app.theme.AppColors
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Dimension
import coil.size.Size

/**
 * Splits the trimmed channel name into words for the monogram; a run of any whitespace counts as
 * one separator.
 */
@JvmField
val whitespaceRegex = Regex("\\s+")

/**
 * Low-level body: composer and changed are the change-tracking arguments, and logoSize is in dp.
 * It reads composition locals, fills remembered slots and emits one outer box node, which it
 * closes before the restart group ends.
 */
@Suppress("UNCHECKED_CAST")
fun ChannelLogo(
    logoUrl: String,
    channelName: String,
    isFavorite: Boolean,
    modifier: Modifier,
    logoSize: Float,
    composer: Composer,
    changed: Int
) {
    val alignment = Alignment.Center
    composer.startRestartGroup(-633849972)
    // Bit 4 marks a changed logoUrl and 2 an unchanged one; 32 and 16 do the same for channelName.
    // The caller's changed bits are merged in, so they can also set these bits.
    val tag = (if (composer.changed(logoUrl)) 4 else 2) or changed or (if (composer.changed(channelName)) 32 else 16)
    // isFavorite adds 256 when it changed or 128 when it did not, but only while the caller's mask
    // leaves the 0x180 bits clear; 0xc00 is set in every case.
    val flags = (if ((changed and 0x180) == 0) tag or (if (composer.changed(isFavorite)) 256 else 128) else tag) or 0xc00
    val resultModifier: Modifier
    // When the composer is skipping and the masked bits equal 9362, the body is skipped and the
    // content emitted earlier stays as it is.
    if ((flags and 0x2493) == 9362 && composer.skipping) {
        composer.skipToGroupEnd()
        resultModifier = modifier
    } else {
        val context = composer.consume(LocalContext)
        val density: Density = composer.consume(LocalDensity)
        val view: View = composer.consume(LocalView)
        // Logo edge in whole pixels, used as the image request size; for example, 48 dp at density
        // 2.0 gives 96 px.
        val logoSizePx = with(density) { logoSize.dp.roundToPx() }
        // Fixed 160 dp margin in pixels, passed only to BoundsVisibilityListener.
        val marginPx = with(density) { 160.dp.toPx() }
        val urlFlags = flags and 0xe
        // True only when the URL bits equal 4; this resets both the load flag and the image
        // request below.
        val urlChanged = urlFlags == 4
        val empty = Composer.Empty
        // Becomes true once the logo may be loaded; a blank URL never needs loading
        var stateValue = composer.rememberedValue()
        // A new URL starts over: switching from a blank URL to a non-blank one makes the flag
        // false again, so the image waits for the listener.
        if (urlChanged || stateValue === empty) {
            stateValue = mutableStateOf(logoUrl.isBlank(), structuralEqualityPolicy())
            composer.updateRememberedValue(stateValue)
        }
        val state = stateValue as MutableState<Boolean>
        var shapeValue = composer.rememberedValue()
        // Remembered without a key, so the shape is built once for this slot;
        // RoundedCornerShape(10) rounds each corner by 10 percent of the size.
        if (shapeValue === empty) {
            shapeValue = RoundedCornerShape(10)
            composer.updateRememberedValue(shapeValue)
        }
        val shape = shapeValue as RoundedCornerShape
        val base = Modifier
        // The caller's modifier is applied first, then the size, so the clip follows the logoSize
        // square.
        val clipped = modifier.size(logoSize.dp).clip(shape)
        val logoBackground = AppColors.logoBackground.value.toLong()
        val backgroundShape = RectangleShape
        // The background color is passed as the raw packed Color value converted with toLong.
        val boxModifier = androidx.compose.foundation.a.b(clipped, logoBackground, backgroundShape)
        // The outer box centers its children and does not propagate minimum constraints.
        val measurePolicy = maybeCachedBoxMeasurePolicy(alignment, false)
        val hash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materialized = composer.materialize(boxModifier)
        val factory = ComposeUiNode.Constructor
        // Creates the layout node on first composition and reuses it afterwards. It stays open
        // until the last endNode, so the monogram, image and badge become its children.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setHash = ComposeUiNode.SetCompositeKeyHash
        // The composite key hash is written to the node only on insert or when it differs from the
        // remembered one, so it is not reapplied on every pass.
        if (composer.inserting || composer.rememberedValue() != hash) {
            composer.updateRememberedValue(hash); composer.apply(hash, setHash)
        }
        Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
        if (logoUrl.isBlank()) {
            composer.startReplaceGroup(15008921)
            // Bit 32 from the channelName check forces the monogram to be recomputed; otherwise
            // the remembered string is reused.
            val nameChanged = (flags and 0x70) == 32
            var initials = composer.rememberedValue()
            if (nameChanged || initials === empty) {
                // Monogram from the first letters of the channel name's words
                val words = whitespaceRegex.split(channelName.trim())
                    .map { word -> word.filter { Character.isLetterOrDigit(it) } }
                    .filter { !it.isBlank() }
                // Each remaining word has at least one character, so first() cannot fail. For
                // example, "  BBC  One " gives BO, "ESPN" gives ES, and "a-b" filters to the
                // single word ab and gives AB. An empty name, or one with no letters or digits,
                // gives TV.
                initials = if (words.isEmpty()) {
                    "TV"
                } else if (words.size != 1) {
                    ("" + words[0].first() + words[1].first()).uppercase()
                } else {
                    words.first().take(2).uppercase()
                }
                composer.updateRememberedValue(initials)
            }
            val monogram = initials as String
            val textStyle = (composer.consume(LocalTypography) as Typography).labelLarge
            // The monogram is drawn in the labelLarge style and the onSurfaceVariant color of the
            // current TV color scheme.
            TvMaterialCalls.text(
                monogram, null, (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                textStyle, composer, 0, 0, 65530
            )
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(15359810)
            var requestValue = composer.rememberedValue()
            // Rebuilt only for a new URL or a fresh slot. It asks Coil for a square of logoSizePx
            // on each side, with crossfade turned off.
            if (urlChanged || requestValue === empty) {
                val builder = ImageRequest.Builder(context)
                builder.data(logoUrl)
                builder.crossfade(false)
                val size = Size(Dimension(logoSizePx), Dimension(logoSizePx))
                builder.size(size)
                requestValue = builder.build()
                composer.updateRememberedValue(requestValue)
            }
            val imageRequest = requestValue as ImageRequest
            // While the flag is false, AsyncImage gets a null model and loads nothing.
            val model: ImageRequest? = if (state.value) imageRequest else null
            // The image is inset 6 dp from the tile edge and clipped to the same rounded shape.
            val imageModifier = Modifier.fillMaxSize().padding(6.dp).clip(shape)
            // Until the logo may load, watch the layout position to find out when it gets visible
            val visibilityModifier: Modifier
            if (!state.value) {
                composer.startReplaceGroup(16381601)
                // The listener is recreated when the margin, the view or the state object changes,
                // so it holds the current flag.
                val inputsChanged = composer.changed(marginPx) or composer.changed(view) or composer.changed(state)
                var listener = composer.rememberedValue()
                if (inputsChanged || listener === empty) {
                    listener = BoundsVisibilityListener(marginPx, view, state)
                    composer.updateRememberedValue(listener)
                }
                visibilityModifier = base.onGloballyPositioned(listener as (Any?) -> Unit)
                composer.endReplaceGroup()
            } else {
                // An empty group mirrors the listener branch once the flag is true, and no
                // position callback is attached.
                composer.startReplaceGroup(17276540)
                composer.endReplaceGroup()
                visibilityModifier = base
            }
            // channelName serves as the content description, and ContentScale.Fit keeps the whole
            // logo inside the padded area.
            render(composer) { AsyncImage(model, channelName, imageModifier.then(visibilityModifier), contentScale = ContentScale.Fit) }
            composer.endReplaceGroup()
        }
        // Favorite badge: a 14 dp box at the top end, padded by 3 dp, with 4 percent rounded
        // corners and the primary color at 92 percent alpha. It holds a 9 dp heart in onPrimary.
        if (isFavorite) {
            composer.startReplaceGroup(17431075)
            val topEnd = Alignment.TopEnd
            val badgeClipped = BoxScopeInstance.run { base.align(topEnd) }.padding(3.dp).size(14.dp).clip(RoundedCornerShape(4))
            val colors = LocalColorScheme
            val badgeModifier = androidx.compose.foundation.a.b(
                badgeClipped, (composer.consume(colors) as ColorScheme).primary.copy(alpha = 0.92f).value.toLong(), backgroundShape
            )
            val badgePolicy = maybeCachedBoxMeasurePolicy(alignment, false)
            val badgeHash = composer.compoundKeyHash
            val badgeLocalMap = composer.currentCompositionLocalMap
            val badgeMaterialized = composer.materialize(badgeModifier)
            val badgeFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(badgeFactory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(badgePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(badgeLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setBadgeHash = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != badgeHash) {
                composer.updateRememberedValue(badgeHash); composer.apply(badgeHash, setBadgeHash)
            }
            Updater<ComposeUiNode>(composer).set(badgeMaterialized, ComposeUiNode.SetModifier)
            val icon = Icons.Filled.Favorite
            val tint = (composer.consume(colors) as ColorScheme).onPrimary
            TvMaterialCalls.icon(icon, "Favorite", base.size(9.dp), tint, composer, 432, 0)
            // Closes the badge node; the outer node is closed after this branch.
            composer.endNode()
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(18070140)
            composer.endReplaceGroup()
        }
        composer.endNode()
        resultModifier = modifier
    }
    // A non-null scope means this group can recompose on its own. It then re-invokes the body with
    // the next composer, the same arguments and bit 1 added to changed.
    val updateScope = composer.endRestartGroup()
    if (updateScope != null) {
        updateScope.updateScope { next, _ -> ChannelLogo(logoUrl, channelName, isFavorite, resultModifier, logoSize, next, changed or 1) }
    }
}

/**
 * The channel logo as a composable (NowPlayingContent's call): [logoSize] in dp; a null
 * [modifier] is the plain one.
 */
@Composable
fun ChannelLogo(logoUrl: String, channelName: String, isFavorite: Boolean, modifier: Modifier?, logoSize: Int) =
    ChannelLogo(logoUrl, channelName, isFavorite, modifier ?: Modifier, logoSize.toFloat(), currentComposer, 0)
