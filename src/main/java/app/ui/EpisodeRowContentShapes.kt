package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.model.ContentItem
import app.model.EpisodeInfo
import app.model.SeasonInfo

/** EpisodeRowContent in the argument order MediaScreenLambda kind 0 builds it: a row of cards ([EpisodeRowContent.forCards]). */
@Suppress("UNCHECKED_CAST")
internal fun EpisodeRowContent(
    items: List<*>,
    onLeft: () -> Unit,
    siblings: List<*>,
    onUp: () -> Unit,
    onDown: () -> Unit,
    requesterFor: ((Int, ContentItem) -> FocusRequester?)?,
    onFocused: ((Int, ContentItem) -> Unit)?,
    style: ImageLayout,
    onClick: Function1<*, *>,
): EpisodeRowContent = EpisodeRowContent.forCards(
    items as List<ContentItem>, onLeft, siblings, onUp, onDown, requesterFor, onFocused, style, onClick as (ContentItem) -> Unit,
)

/** EpisodeRowContent in the argument order MediaScreenLambda's last kind builds it: a season's episodes ([EpisodeRowContent.forEpisodes]). */
@Suppress("UNCHECKED_CAST")
internal fun EpisodeRowContent(
    items: List<*>,
    firstRequester: FocusRequester,
    focusAssignments: Map<*, *>,
    selectedId: String?,
    season: SeasonInfo?,
    siblings: List<*>,
    onEpisodeClick: (EpisodeInfo, SeasonInfo?) -> Unit,
    focusedEpisode: MutableState<*>,
    upRequester: FocusRequester,
): EpisodeRowContent = EpisodeRowContent.forEpisodes(
    items as List<EpisodeInfo>, firstRequester, focusAssignments as MutableMap<String, FocusRequester>, selectedId, season,
    siblings, onEpisodeClick, focusedEpisode as MutableState<EpisodeInfo?>, upRequester,
)
