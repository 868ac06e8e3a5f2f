/*
 * Keeps browse-screen state in Compose snapshot state, so screens that read it recompose when it
 * changes. The two singleton objects give the movies and series screens separate copies that
 * outlive the screens. Indices and offsets start at 0, both category ids at null, and the query
 * empty.
 */
package app.state

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * What the movies or series screen keeps while it is away: the selected group, the open and the
 * focused category, the query and the scroll positions of the group list and the category grid.
 */
open class BrowseState {
    val selectedGroupIndex = mutableIntStateOf(0)
    val focusedCategoryId = mutableStateOf<String?>(null)
    val selectedCategoryId = mutableStateOf<String?>(null)
    val groupListIndex = mutableIntStateOf(0)
    val groupListOffset = mutableIntStateOf(0)
    val categoryGridIndex = mutableIntStateOf(0)
    val categoryGridOffset = mutableIntStateOf(0)
    val query = mutableStateOf("")

    fun searchQuery(): String = query.value
}

object MovieBrowseState : BrowseState()

object SeriesBrowseState : BrowseState()
