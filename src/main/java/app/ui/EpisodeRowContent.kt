/*
 * Draws one item of a lazy row or list, choosing by tag between a content card (0) and an episode
 * entry (1), and sets up D-pad key handling and focus for it. Instances come only from forCards or
 * forEpisodes, which fill the constructor fields that invoke later force-unwraps for its branch.
 * The card branch sends up, down and left-at-start to callbacks and reports focus gains. The
 * episode branch stores each entry's FocusRequester in a shared map, writes the focused episode
 * into a shared MutableState, and sends Up from the first entry to a given requester. The
 * lastIndex of siblings decides where Right (cards) or Down (episodes) is swallowed at the end.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import app.model.ContentItem
import app.model.EpisodeInfo
import app.model.SeasonInfo
import app.theme.AppColors
import app.theme.AppDimens
import app.theme.AppShapes

/**
 * Item content for lazy rows: poster cards ([forCards], tag 0) or
 * episode entries ([forEpisodes], tag 1).
 */
internal class EpisodeRowContent private constructor(
    private val tag: Int,
    private val items: List<*>,
    private val siblings: List<*>,
    private val onLeft: (() -> Unit)? = null,
    private val onUp: (() -> Unit)? = null,
    private val onDown: (() -> Unit)? = null,
    private val requesterFor: ((Int, ContentItem) -> FocusRequester?)? = null,
    private val onFocused: ((Int, ContentItem) -> Unit)? = null,
    private val style: ImageLayout? = null,
    private val onClick: ((ContentItem) -> Unit)? = null,
    private val firstRequester: FocusRequester? = null,
    private val focusAssignments: MutableMap<String, FocusRequester>? = null,
    private val selectedId: String? = null,
    private val season: SeasonInfo? = null,
    private val onEpisodeClick: ((EpisodeInfo, SeasonInfo?) -> Unit)? = null,
    private val focusedEpisode: MutableState<EpisodeInfo?>? = null,
    private val upRequester: FocusRequester? = null,
) {
    /**
     * Renders the item at index by casting items[index] to the type that matches tag, so a list of
     * the wrong type throws ClassCastException here.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        if (tag == 0) {
            val ci = items[index] as ContentItem
            // These callbacks are force-unwrapped, so a tag 0 instance needs them set, which
            // forCards always does.
            val onLeft = this.onLeft!!
            val onUp = this.onUp!!
            val onDown = this.onDown!!
            val onClick = this.onClick!!
            // Left on the first card and up/down leave the row through the callbacks
            val keyHandler = remember(index, onLeft, siblings, onUp, onDown) {
                { event: KeyEvent ->
                    if (event.type != KeyEventType.KeyDown) {
                        // Only KeyDown is handled. Returning false for KeyUp and other events lets
                        // them propagate unchanged.
                        false
                    } else {
                        when (event.key) {
                            // Left is consumed only on the first card, where it calls onLeft. On
                            // other cards it returns false, so default focus search moves to the
                            // previous card.
                            Key.DirectionLeft -> if (index == 0) {
                                onLeft()
                                true
                            } else {
                                false
                            }
                            // Right is swallowed on the last sibling so focus cannot run off the
                            // row's end. For example, with 5 siblings lastIndex is 4, so card 4
                            // returns true and card 3 returns false. With an empty siblings list
                            // lastIndex is -1, so every index swallows Right.
                            Key.DirectionRight -> index >= siblings.lastIndex
                            Key.DirectionUp -> {
                                onUp()
                                true
                            }
                            Key.DirectionDown -> {
                                onDown()
                                true
                            }
                            else -> false
                        }
                    }
                }
            }
            val localMod = Modifier.onKeyEvent(keyHandler)
            // requesterFor may return null for an item. In that case no focusRequester is attached
            // and the plain Modifier is used instead.
            val frMod = requesterFor?.invoke(index, ci)?.let { Modifier.focusRequester(it) }
                ?: Modifier
            val onFocused = this.onFocused
            val focusMod = if (onFocused != null) {
                // The listener is remembered per index and item so recomposition keeps the same
                // lambda. It calls onFocused only when focus is gained, never when it is lost.
                Modifier.onFocusChanged(
                    remember(onFocused, index, ci) {
                        { state: FocusState -> if (state.isFocused) onFocused(index, ci) }
                    }
                )
            } else {
                Modifier
            }
            // The key, requester and focus modifiers are chained into the single modifier that is
            // passed to whichever card style is drawn.
            val composed = localMod.then(frMod).then(focusMod)
            // Branches follow the ImageLayout declaration order by ordinal, so reordering that
            // enum changes which card each style draws.
            when (style!!.ordinal) {
                0 -> showPosterCard(
                    item = ci,
                    onClick = { onClick(ci) },
                    modifier = composed,
                )
                1 -> showWidePosterCard(
                    item = ci,
                    onClick = { onClick(ci) },
                    modifier = composed,
                )
                2 -> ChannelItemCard(
                    item = ci,
                    onClick = { onClick(ci) },
                    modifier = composed,
                )
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            val ep = items[index] as EpisodeInfo
            // The first episode uses the caller's firstRequester, so outside code can focus the
            // start of the list. Every other entry gets its own requester, remembered by episode
            // id.
            val fr = if (index == 0) firstRequester!! else remember(ep.id) { FocusRequester() }
            val focusAssignments = this.focusAssignments!!
            // The map is written during composition, so the caller can look up the requester of
            // any composed episode by id. A later episode with a duplicate id overwrites the
            // earlier entry.
            focusAssignments[ep.id] = fr
            val isSelected = ep.id == selectedId
            val season = this.season
            val seasonNumber = season?.seasonNumber
            // Titles that repeat the "SxxEyy" code keep only their last " - " part
            val label = remember(ep.title, seasonNumber, ep.episodeNum) {
                // A null season makes number 0, so the code searched for is S00Eyy. Negative
                // season or episode numbers are clamped to 0 before formatting.
                val number = season?.seasonNumber ?: 0
                val title = ep.title.trim()
                if (title.isBlank()) {
                    "Episode ${ep.episodeNum}"
                } else {
                    val code = Regex(
                        "S%02dE%02d".format(number.coerceAtLeast(0), ep.episodeNum.coerceAtLeast(0)),
                        RegexOption.IGNORE_CASE,
                    )
                    // Example: season 1, episode 3 and title "Show - S01E03 - Pilot" give code
                    // S01E03, which is matched case-insensitively. Splitting on " - " yields Show,
                    // S01E03 and Pilot, so the label is "Pilot". A title of just "S01E03" splits
                    // into one part and is kept whole.
                    if (code.containsMatchIn(title)) {
                        val parts = title.split(" - ").map { it.trim() }.filter { it.isNotBlank() }
                        if (parts.size >= 2) parts.last() else title
                    } else {
                        title
                    }
                }
            }
            val focusedEpisode = this.focusedEpisode!!
            // Gaining focus stores this episode in the shared state, where the caller can read
            // which entry is focused. The lambda is remembered per episode.
            val onFocus = remember(ep) {
                { state: FocusState -> if (state.isFocused) focusedEpisode.value = ep }
            }
            val upRequester = this.upRequester!!
            val keyHandler = remember(index, scope, siblings) {
                { event: KeyEvent ->
                    if (event.type != KeyEventType.KeyDown) {
                        false
                    } else {
                        when (event.key) {
                            // Up leaves the list only from the first entry, by moving focus to
                            // upRequester. Other entries return false so default focus search
                            // moves upward.
                            Key.DirectionUp -> if (index == 0) {
                                upRequester.requestFocus()
                                true
                            } else {
                                false
                            }
                            // Down is swallowed on the last entry so focus stays inside the list.
                            // It uses the same lastIndex rule as Right on cards, including the
                            // empty-siblings case.
                            Key.DirectionDown -> index >= siblings.lastIndex
                            else -> false
                        }
                    }
                }
            }
            val cardMod = Modifier
                .fillMaxWidth()
                .focusRequester(fr)
                .onFocusChanged(onFocus)
                .onKeyEvent(keyHandler)
            val shape = AppShapes.card
            val onEpisodeClick = this.onEpisodeClick!!
            // An entry whose id equals selectedId gets the full card colour and bold text, while
            // others get the card colour at 0.55 alpha. Focus switches to the primary colour with
            // an accent border, and focusedScale 1f keeps focused entries from growing.
            Surface(
                onClick = remember(onEpisodeClick, ep, season) { { onEpisodeClick(ep, season) } },
                modifier = cardMod,
                shape = ClickableSurfaceDefaults.shape(shape),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = if (isSelected) AppColors.card else AppColors.card.copy(alpha = 0.55f),
                    focusedContainerColor = MaterialTheme.colorScheme.primary,
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(AppDimens.focusBorderWidth, AppColors.accent),
                        shape = shape,
                    ),
                ),
            ) {
                // The label is limited to one line, so long titles do not change the entry's
                // height.
                Text(
                    text = label,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1,
                )
            }
        }
    }

    /**
     * Each factory sets tag and only the fields its branch of invoke reads. All other constructor
     * fields are left null.
     */
    companion object {
        /**
         * @param requesterFor optional focus requester for the card at an index.
         * @param onFocused optional callback when a card gains focus.
         */
        fun forCards(
            items: List<ContentItem>,
            onLeft: () -> Unit,
            siblings: List<*>,
            onUp: () -> Unit,
            onDown: () -> Unit,
            requesterFor: ((Int, ContentItem) -> FocusRequester?)?,
            onFocused: ((Int, ContentItem) -> Unit)?,
            style: ImageLayout,
            onClick: (ContentItem) -> Unit,
        ): EpisodeRowContent =
            EpisodeRowContent(
                tag = 0,
                items = items,
                siblings = siblings,
                onLeft = onLeft,
                onUp = onUp,
                onDown = onDown,
                requesterFor = requesterFor,
                onFocused = onFocused,
                style = style,
                onClick = onClick,
            )

        /**
         * @param firstRequester focus requester used for the first episode.
         * @param focusAssignments receives the focus requester of each episode id.
         */
        fun forEpisodes(
            items: List<EpisodeInfo>,
            firstRequester: FocusRequester,
            focusAssignments: MutableMap<String, FocusRequester>,
            selectedId: String?,
            season: SeasonInfo?,
            siblings: List<*>,
            onEpisodeClick: (EpisodeInfo, SeasonInfo?) -> Unit,
            focusedEpisode: MutableState<EpisodeInfo?>,
            upRequester: FocusRequester,
        ): EpisodeRowContent =
            EpisodeRowContent(
                tag = 1,
                items = items,
                siblings = siblings,
                firstRequester = firstRequester,
                focusAssignments = focusAssignments,
                selectedId = selectedId,
                season = season,
                onEpisodeClick = onEpisodeClick,
                focusedEpisode = focusedEpisode,
                upRequester = upRequester,
            )
    }
}
