// Cases taken out of app/ui/MultiActionLambda.kt (left out of the build; moved with the class's fields
// and the constructors only they use; the last case is the when's else). Each is over names the first
// commit defines nowhere:
// case 0 (the "Protect This Category?" dialog): its three button labels firstOptionLabel,
//   secondOptionLabel, thirdOptionLabel are defined nowhere, and the tree does not say what they read;
// case 3: a PlayerControls(onFirst, onSecond, onSelect, focusRequester) composable defined nowhere
//   (app.playback.PlayerControls is only the icon sizes);
// case 5: app.catalog.ContentSource and HeaderState.sourceId are defined nowhere.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog.ContentSource
import app.nav.HeaderState
import app.theme.AppShapes
import app.ui.frostedSurface as dialogSurface

/**
 * Each case reads the four fields as its own types, so a case's fields must be stored in the order
 * its constructor gives; the primary constructor is private, so outside code builds cases only
 * through the two constructors below.
 */
class MultiActionLambdaTakenOutCases private constructor(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val caseId: Int,
) : (Any?, Any?) -> Any? {

    /**
     * The requester comes first here but is stored as fourth; the three actions fill first to
     * third in order, and caseId is 0.
     */
    constructor(
        fourth: FocusRequester,
        first: () -> Any?,
        second: () -> Any?,
        third: () -> Any?,
    ) : this(first, second, third, fourth, 0)

    /**
     * The two actions, the selection callback and the requester are stored in field order with
     * caseId 3.
     */
    constructor(
        first: () -> Any?,
        second: () -> Any?,
        third: (Any?) -> Any?,
        fourth: FocusRequester,
        variant: Int,
    ) : this(first, second, third, fourth as Any?, 3)

    /**
     * For cases 0 and 3, p1 and p2 are the composer and its changed flags; for the last case they
     * are the requested id and whether focus must be requested.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseId) {
            0 -> {
                val onFirstOption = first as () -> Unit
                val focusRequester = fourth as FocusRequester
                val onSecondOption = second as () -> Unit
                val onThirdOption = third as () -> Unit
                val composer = p1 as Composer
                // When the low two flag bits equal 2 and the composer can skip, the whole dialog
                // is skipped and its earlier content kept.
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 20.dp, vertical = 16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier
                                .width(560.dp)
                                .dialogSurface(0.72f, AppShapes.dialog)
                                .padding(20.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Text(
                                "Protect This Category?",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleLarge
                            )
                            Text(
                                "This category contains adult content.",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            Text(
                                "You can keep browsing without a lock, or protect this category with a 4-digit PIN.",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Only the first button takes the requester, so focusing the
                                // dialog lands on the first option.
                                Button(
                                    onClick = onFirstOption,
                                    modifier = Modifier.focusRequester(focusRequester),
                                    content = firstOptionLabel
                                )
                                Button(
                                    onClick = onSecondOption,
                                    content = secondOptionLabel
                                )
                                Button(
                                    onClick = onThirdOption,
                                    content = thirdOptionLabel
                                )
                            }
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val onFirst = first as () -> Any?
                val onSecond = second as () -> Any?
                val onSelect = third as (Any?) -> Any?
                val focusRequester = fourth as FocusRequester
                val composer = p1 as Composer
                // p2 is not read here; the controls get the flags from updateChangedFlags(1)
                // instead.
                PlayerControls(onFirst, onSecond, onSelect, focusRequester, composer, updateChangedFlags(1))
                return Unit
            }
            else -> {
                // The sources, a requester per source id, the header state and a state for a
                // pending id.
                val sources = first as List<ContentSource>
                val map2 = second as Map<String, FocusRequester>
                val headerState = third as HeaderState
                val mutableState2 = fourth as MutableState<String?>
                val requested = p1 as String?
                val requestFocus = p2 as Boolean
                // Prefer the requested id, then the header's source, then the first source.
                val key2 = requested?.takeIf { id -> sources.any { it.id == id } }
                    ?: (headerState.sourceId.value as String?)?.takeIf { id -> sources.any { it.id == id } }
                    ?: sources.firstOrNull()?.id
                // An empty source list leaves key2 null, and the call returns false. With sources
                // [a, c], a requested "b" and header "c", the id is "c".
                if (key2 != null && !key2.isBlank()) {
                    val focusRequester = map2[key2]
                    // requestFocus throws when the requester is not attached yet; runCatching
                    // turns that into "not focused" instead of letting it escape. An id with no
                    // requester also counts as not focused.
                    val focused = runCatching {
                        focusRequester?.requestFocus()
                        focusRequester != null
                    }.getOrDefault(false)
                    // If focus could not move but was asked for, the id is stored in
                    // mutableState2.
                    if (!focused && requestFocus) {
                        mutableState2.value = key2
                    }
                    // The result is true when focus moved or was asked for. It is false when
                    // neither holds, or when no usable id was found.
                    if (focused || requestFocus) {
                        return true
                    }
                }
                return false
            }
        }
    }
}
