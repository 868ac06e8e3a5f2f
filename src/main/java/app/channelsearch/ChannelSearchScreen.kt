/*
 * Draws the channel browser body when invoked as a composable lambda with a
 * BoxWithConstraintsScope, a Composer and a changed mask. It emits a fill-size box holding a row
 * with two panes. The first is a fixed-width categories column whose list is filled by
 * ChannelItemsList. The second is a weighted channels column with a search field, a header, an
 * optional error text and progress bar, then a confirm dialog, a message, or a channel list filled
 * by ChannelListContent. The only writes made here are the query text from the search field and
 * the confirm flag from the dialog callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.channelsearch

import androidx.compose.foundation.layout.FillElement
import app.catalog4.CatalogState
import app.catalog.CatalogViewModel
import app.model.ChannelCategory
import app.state.ValueHolder
import app.model.Channel
import app.ui.SearchEngine
import app.ui.SearchFields
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState

/**
 * Content of the channel browser: a categories pane next to a searchable channels pane,
 * laid out inside a BoxWithConstraints.
 */
class ChannelSearchScreen(
    @JvmField val paneSpacing: Float,
    @JvmField val categoryPaneColor: Long,
    @JvmField val channelPaneColor: Long,
    @JvmField val categorySelected: Boolean,
    @JvmField val loading: Boolean,
    @JvmField val categories: List<*>,
    @JvmField val catalogState: CatalogState,
    @JvmField val horizontalPadding: Float,
    @JvmField val topPadding: Float,
    @JvmField val bottomPadding: Float,
    @JvmField val listPadding: Float,
    @JvmField val categoryListState: LazyListState,
    @JvmField val categoryInfo: Map<*, *>,
    @JvmField val categoryFocusState: MutableState<*>,
    @JvmField val onCategoryAction: () -> Unit,
    @JvmField val categorySelectHandler: ValueHolder,
    @JvmField val catalogViewModel: CatalogViewModel,
    @JvmField val categoryFocusHandler: ValueHolder,
    @JvmField val searchQuery: ValueHolder,
    @JvmField val categoryFocusRequest: MutableState<*>,
    @JvmField val onBackAction: () -> Unit,
    @JvmField val visibleChannels: State<*>,
    @JvmField val searchEngine: SearchEngine,
    @JvmField val displayedChannels: State<*>,
    @JvmField val searchFocusRequester: FocusRequester,
    @JvmField val searchActive: Boolean,
    @JvmField val explicitHidden: Boolean,
    @JvmField val errorMessage: String?,
    @JvmField val showProgressBar: Boolean,
    @JvmField val confirmFocusRequester: FocusRequester,
    @JvmField val selectedCategory: State<*>,
    @JvmField val confirmDialogState: MutableState<*>,
    @JvmField val searchText: MutableState<*>,
    @JvmField val channelListState: LazyListState,
    @JvmField val channelInfo: Map<*, *>,
    @JvmField val onChannelClick: (Channel) -> Unit,
    @JvmField val compactRows: Boolean,
    @JvmField val channelFocusHandler: ValueHolder,
    @JvmField val focusedIndex: MutableLongState
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val scope = o as BoxWithConstraintsScope
        val composer = o1 as Composer
        val changed = o2 as Int
        // When changed and 6 is 0, the scope's change state is unknown, so composer.changed(scope)
        // adds 4 (changed) or 2 (unchanged). For example, changed = 16 with an unchanged scope
        // gives 18, and 18 and 0x13 is 18. In that case, if the composer is skipping, the previous
        // output is kept and no field below is read.
        if (((if ((changed and 6) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed) and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Outer box
            val topStart = Alignment.TopStart
            // Every layout node below follows the same sequence: build the policy, read the
            // compound key hash and local map, and materialize the modifier. It then starts a
            // reusable node, creating it when inserting or reusing it otherwise, and sets policy,
            // locals, hash and modifier.
            val boxPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            val boxHash = composer.compoundKeyHash
            val boxLocals = composer.currentCompositionLocalMap
            val fillMaxSize = Modifier.fillMaxSize()
            val boxModifier = composer.materialize(fillMaxSize)
            val constructor = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
            val setHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is applied only on insertion or when it differs from the remembered
            // value, so an unchanged node is not updated on every recomposition.
            if (composer.inserting || composer.rememberedValue() != boxHash) {
                composer.updateRememberedValue(boxHash); composer.apply(boxHash, setHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(boxModifier, setModifier)
            // Categories pane takes 32% of the available size, kept between 250 and 360
            val preferredWidth = scope.maxWidth.value * 0.32f
            // Example: a maxWidth of 1000 gives 320; 600 gives 192, raised to 250; 1280 gives
            // 409.6, lowered to 360.
            val paneWidth = Dp(preferredWidth).coerceIn(250.dp, 360.dp).value

            // Row holding both panes
            val rowPolicy = RowMeasurePolicy(Arrangement.spacedBy(paneSpacing.dp), Alignment.Top)
            val rowHash = composer.compoundKeyHash
            val rowLocals = composer.currentCompositionLocalMap
            val rowModifier = composer.materialize(fillMaxSize)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != rowHash) {
                composer.updateRememberedValue(rowHash); composer.apply(rowHash, setHash)
            }
            Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)

            // Categories pane
            val modifierRoot = Modifier
            // The categories pane has a fixed width and full height; the channels pane later takes
            // the remaining row width through weight, after the paneSpacing gap.
            val categoryPaneModifier = modifierRoot.width(paneWidth.dp).fillMaxHeight(1.0f)
            val categoryColor = categoryPaneColor
            val rectangle = RectangleShape
            // Paints categoryPaneColor in a rectangle behind the pane's column.
            val categoryBackground = androidx.compose.foundation.a.b(categoryPaneModifier, categoryColor, rectangle)
            val verticalTop = Arrangement.Top
            val startAlignment = Alignment.Start
            val categoryPanePolicy = ColumnMeasurePolicy(verticalTop, startAlignment)
            val categoryPaneHash = composer.compoundKeyHash
            val categoryPaneLocals = composer.currentCompositionLocalMap
            val categoryPaneNodeModifier = composer.materialize(categoryBackground)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(categoryPanePolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(categoryPaneLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != categoryPaneHash) {
                composer.updateRememberedValue(categoryPaneHash); composer.apply(categoryPaneHash, setHash)
            }
            Updater<ComposeUiNode>(composer).set(categoryPaneNodeModifier, setModifier)
            val categoryColumnPolicy = ColumnMeasurePolicy(verticalTop, startAlignment)
            val categoryColumnHash = composer.compoundKeyHash
            val categoryColumnLocals = composer.currentCompositionLocalMap
            val categoryColumnModifier = composer.materialize(fillMaxSize)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(categoryColumnPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(categoryColumnLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != categoryColumnHash) {
                composer.updateRememberedValue(categoryColumnHash); composer.apply(categoryColumnHash, setHash)
            }
            Updater<ComposeUiNode>(composer).set(categoryColumnModifier, setModifier)
            val categorySelected = this.categorySelected
            val loading = this.loading
            val categories = this.categories
            val categorySubtitle: String
            // The loading text shows only while no category is selected; once one is selected,
            // counts are shown even if loading is still true.
            if (!categorySelected && loading) {
                categorySubtitle = "Loading categories..."
            } else {
                val groupCount = categories.size
                // The channel count comes from the whole catalog data, not from the visible or
                // displayed channel lists.
                val channelCount = catalogState.data.channels.size
                val groupCountText = ChannelSearchComponents.formatCount(groupCount)
                // Only exactly 1 takes the singular. For example, 1 group and 0 channels read as
                // "1 group - 0 channels", with each number formatted by formatCount.
                val groupWord = if (groupCount != 1) "group" + "s" else "group"
                val channelCountText = ChannelSearchComponents.formatCount(channelCount)
                val channelWord = if (channelCount != 1) "channel" + "s" else "channel"
                categorySubtitle = StringBuilder().append(groupCountText).append(" ").append(groupWord).append(" - ").append(channelCountText).append(" ").append(channelWord).toString()
            }
            val horizontalPadding = this.horizontalPadding
            val topPadding = this.topPadding
            val bottomPadding = this.bottomPadding
            ChannelSearchComponents.sectionHeader("Categories", categorySubtitle, horizontalPadding, topPadding, bottomPadding, composer, 28038)
            val noCategories = categories.isEmpty()
            val listPadding = this.listPadding
            val query = searchQuery
            // With no categories, the pane shows a loading indicator or an empty message instead
            // of a list. Each branch has its own replace group key, so switching between them
            // replaces the content.
            if (noCategories) {
                composer.startReplaceGroup(-1207306037)
                if (loading) {
                    composer.startReplaceGroup(-1207264900)
                    ChannelSearchComponents.loadingIndicator("Loading categories...", null, composer, 6)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-1207153920)
                    ChannelSearchComponents.emptyMessage("No categories found", composer, 6)
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1206760158)
                val listBoxPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
                val listBoxHash = composer.compoundKeyHash
                val listBoxLocals = composer.currentCompositionLocalMap
                val listBoxModifier = composer.materialize(fillMaxSize)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(listBoxPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(listBoxLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != listBoxHash) {
                    composer.updateRememberedValue(listBoxHash); composer.apply(listBoxHash, setHash)
                }
                Updater<ComposeUiNode>(composer).set(listBoxModifier, setModifier)
                // The list is inset horizontally by listPadding and padded vertically by 4, with 8
                // between rows.
                val categoryListModifier = fillMaxSize.padding(horizontal = listPadding.dp)
                val itemSpacing = Arrangement.spacedBy(8.dp)
                val contentInset = 4f
                val contentPadding = PaddingValues(vertical = contentInset.dp)
                // Built with the first ChannelItemsList constructor, so the list uses its kind 0
                // branch; searchQuery goes in as the query holder.
                val categoryItems = ChannelItemsList(categories, categoryInfo, categoryFocusState, onCategoryAction, categorySelectHandler, catalogViewModel, categoryFocusHandler, query, categoryFocusRequest)
                ChannelSearchComponents.lazyColumn(categoryListModifier, categoryListState, contentPadding, itemSpacing, null, null, false, categoryItems, composer, 24966, 232)
                // Closes the list box opened in this branch only; the empty branch opens no node
                // and so closes none.
                composer.endNode()
                composer.endReplaceGroup()
            }
            // These close the category column and then the category pane. Every startReusableNode
            // needs a matching endNode in reverse order, or the channels pane would attach under
            // the wrong parent.
            composer.endNode()
            composer.endNode()

            // Channels pane
            val channelPaneModifier = androidx.compose.foundation.a.b(with(RowScopeInstance) { modifierRoot.weight(1.0f, true) }.fillMaxHeight(
                    1.0f), channelPaneColor, rectangle)
            // The channels pane and its inner column mirror the category pane structure.
            val channelPanePolicy = ColumnMeasurePolicy(verticalTop, startAlignment)
            val channelPaneHash = composer.compoundKeyHash
            val channelPaneLocals = composer.currentCompositionLocalMap
            val channelPaneNodeModifier = composer.materialize(channelPaneModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(channelPanePolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(channelPaneLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != channelPaneHash) {
                composer.updateRememberedValue(channelPaneHash); composer.apply(channelPaneHash, setHash)
            }
            Updater<ComposeUiNode>(composer).set(channelPaneNodeModifier, setModifier)
            val channelColumnPolicy = ColumnMeasurePolicy(verticalTop, startAlignment)
            val channelColumnHash = composer.compoundKeyHash
            val channelColumnLocals = composer.currentCompositionLocalMap
            val channelColumnModifier = composer.materialize(fillMaxSize)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(channelColumnPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(channelColumnLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != channelColumnHash) {
                composer.updateRememberedValue(channelColumnHash); composer.apply(channelColumnHash, setHash)
            }
            Updater<ComposeUiNode>(composer).set(channelColumnModifier, setModifier)
            // The search field shows the holder's text and writes each edit back through setText.
            val queryText = query.text()
            val searchModifier = modifierRoot.padding(start = horizontalPadding.dp, top = topPadding.dp, end = horizontalPadding.dp)
            val onQueryChange = { text: String -> query.setText(text) }
            val visibleChannels = this.visibleChannels
            val visibleChanged = composer.changed(visibleChannels)
            val searchEngine = this.searchEngine
            // composer.changed compares the State objects and the engine instance, not the list
            // contents, so a new action is built only when one of those references changes.
            val anyChanged = visibleChanged or composer.changed(searchEngine)
            val displayedChannels = this.displayedChannels
            val inputsChanged = anyChanged or composer.changed(displayedChannels)
            var searchAction = composer.rememberedValue()
            val empty = Composer.Empty
            // Search action is remembered until one of its inputs changes
            if (inputsChanged || searchAction === empty) {
                // The action reads both lists at call time. It returns false when nothing is
                // visible; otherwise it calls searchEngine with true and the first displayed
                // channel's id, or null when displayedChannels is empty.
                searchAction = { (visibleChannels.value as List<*>).isNotEmpty() && searchEngine(((displayedChannels.value as List<*>).firstOrNull() as Channel?)?.id, true) }
                composer.updateRememberedValue(searchAction)
            }
            val onSearch = searchAction as () -> Any?
            val onBackAction = this.onBackAction
            val searchFocusRequester = this.searchFocusRequester
            SearchFields.searchField(queryText, onQueryChange, "Search all channels...", searchModifier, categorySelected, onBackAction, onSearch, null, searchFocusRequester, composer, 100666752, 128)
            val spacing = 8f
            ChannelSearchComponents.spacer(composer, modifierRoot.height(spacing.dp))
            val selectedCategory = this.selectedCategory
            // The title falls back to "Channels" when no category is selected or the selected one
            // has no name.
            val category = selectedCategory.value as ChannelCategory?
            val channelTitle: String = category?.name ?: "Channels"
            val searchActive = this.searchActive
            val explicitHidden = this.explicitHidden
            // The first matching subtitle wins. Order: the result count while searching, then the
            // hidden notice, then loading (only when loading, nothing is visible and a category is
            // selected), then the channel count. An active search with no matches shows "0
            // results" even while loading.
            ChannelSearchComponents.sectionHeader(channelTitle,
                    if (searchActive) "${(visibleChannels.value as List<*>).size} results"
                    else if (explicitHidden) "Hidden until confirmed"
                    else if (loading && (visibleChannels.value as List<*>).isEmpty() && categorySelected) "Loading channels..."
                    else "${(visibleChannels.value as List<*>).size} channels", horizontalPadding, 0f, bottomPadding, composer, 28032)
            val errorMessage = this.errorMessage
            // A null or blank message shows nothing; the empty group in the else branch keeps the
            // same group structure in both cases.
            if (errorMessage != null && !errorMessage.isBlank()) {
                composer.startReplaceGroup(1291312780)
                ChannelSearchComponents.errorMessage(errorMessage, composer, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1291407919)
                composer.endReplaceGroup()
            }
            // The progress bar does not depend on the error text, so both can show together.
            if (showProgressBar) {
                composer.startReplaceGroup(1291464866)
                ChannelSearchComponents.progressBar(modifierRoot.padding(start = horizontalPadding.dp, end = horizontalPadding.dp, bottom = spacing.dp), composer, 6)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1291815631)
                composer.endReplaceGroup()
            }
            // A locked selected category takes priority over the list: the confirm dialog replaces
            // the channels even when some are visible.
            val currentCategory = selectedCategory.value as ChannelCategory?
            if (currentCategory != null && currentCategory.isLocked) {
                composer.startReplaceGroup(1291885815)
                // The callback is created only when nothing is remembered yet, then reused; it
                // only sets confirmDialogState to true.
                var dismissAction = composer.rememberedValue()
                if (dismissAction === empty) {
                    dismissAction = { (confirmDialogState as MutableState<Boolean>).value = true }
                    composer.updateRememberedValue(dismissAction)
                }
                ChannelSearchComponents.explicitConfirmDialog(dismissAction as () -> Any?, confirmFocusRequester, onBackAction, composer, 54)
                composer.endReplaceGroup()
            } else if ((visibleChannels.value as List<*>).isEmpty()) {
                // With nothing visible, the first matching case wins: loading for a selected
                // category, then the explicit hidden notice, then the no-match message for an
                // active search, then a default that depends on whether a category is selected.
                composer.startReplaceGroup(1292251491)
                if (loading && categorySelected) {
                    composer.startReplaceGroup(1292296007)
                    ChannelSearchComponents.loadingIndicator("Loading channels...", null, composer, 6)
                    composer.endReplaceGroup()
                } else if (explicitHidden) {
                    composer.startReplaceGroup(1292433027)
                    ChannelSearchComponents.emptyMessage("Explicit channel names are hidden until you confirm entry", composer, 6)
                    composer.endReplaceGroup()
                } else if (searchActive) {
                    composer.startReplaceGroup(1292597389)
                    // The message quotes the raw searchText value, which must hold a String here.
                    ChannelSearchComponents.emptyMessage("No channels found for \"" + (searchText.value as String) + "\"", composer, 0)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(1292739958)
                    ChannelSearchComponents.emptyMessage(if (categorySelected) "No channels in this category" else "Categories will appear here", composer, 0)
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1293203439)
                val listBoxPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
                val listBoxHash = composer.compoundKeyHash
                val listBoxLocals = composer.currentCompositionLocalMap
                val listBoxModifier = composer.materialize(fillMaxSize)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(listBoxPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(listBoxLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != listBoxHash) {
                    composer.updateRememberedValue(listBoxHash); composer.apply(listBoxHash, setHash)
                }
                Updater<ComposeUiNode>(composer).set(listBoxModifier, setModifier)
                // The channel list uses tighter spacing than the category list: 4 between rows and
                // 2 vertical padding, against 8 and 4.
                val channelListModifier = fillMaxSize.padding(horizontal = listPadding.dp)
                val itemSpacing = Arrangement.spacedBy(4.dp)
                val rowInset = 2f
                val contentPadding = PaddingValues(vertical = rowInset.dp)
                // Rows come from displayedChannels, while the emptiness checks above use
                // visibleChannels. visibleChannels was read during this composition;
                // displayedChannels is read when the list content runs.
                val channelItems = ChannelListContent(displayedChannels, channelInfo, onChannelClick, compactRows, onBackAction, channelFocusHandler, focusedIndex, searchFocusRequester)
                ChannelSearchComponents.lazyColumn(channelListModifier, channelListState, contentPadding, itemSpacing, null, null, false, channelItems, composer, 24966, 232)
                composer.endNode()
                composer.endReplaceGroup()
            }
            // Closes, in order, the channel column, the channel pane, the row and the outer box
            // opened above.
            composer.endNode()
            composer.endNode()
            composer.endNode()
            composer.endNode()
        }
        // Always returns Unit; all output goes through the composer.
        return Unit
    }
}
