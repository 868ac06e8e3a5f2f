package app.channelsearch

import androidx.compose.foundation.layout.FillElement
import app.catalog.CatalogState
import app.catalog.CatalogViewModel
import app.model.ChannelCategory
import app.state.StateUpdateAction
import app.state.ValueHolder
import app.ui.SearchAction
import app.ui.SearchEngine
import app.ui.SearchFields
import d1.n0_2
import k0.d1_2
import k0.j1_2
import k0.k2_2
import k0.s0_2
import k0.y0_2
import w.h0
import w.l0_2
import w.m0_2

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
    @JvmField val categoryListState: x.s_2,
    @JvmField val categoryInfo: Map<*, *>,
    @JvmField val categoryFocusState: y0_2<*>,
    @JvmField val onCategoryAction: p9.a,
    @JvmField val categorySelectHandler: ValueHolder,
    @JvmField val catalogViewModel: CatalogViewModel,
    @JvmField val categoryFocusHandler: ValueHolder,
    @JvmField val searchQuery: ValueHolder,
    @JvmField val categoryFocusRequest: y0_2<*>,
    @JvmField val onBackAction: p9.a,
    @JvmField val visibleChannels: k2_2<*>,
    @JvmField val searchEngine: SearchEngine,
    @JvmField val displayedChannels: k2_2<*>,
    @JvmField val searchFocusRequester: b1.s_2,
    @JvmField val searchActive: Boolean,
    @JvmField val explicitHidden: Boolean,
    @JvmField val errorMessage: String?,
    @JvmField val showProgressBar: Boolean,
    @JvmField val confirmFocusRequester: b1.s_2,
    @JvmField val selectedCategory: k2_2<*>,
    @JvmField val confirmDialogState: y0_2<*>,
    @JvmField val searchText: y0_2<*>,
    @JvmField val channelListState: x.s_2,
    @JvmField val channelInfo: Map<*, *>,
    @JvmField val onChannelClick: p9.c_2,
    @JvmField val compactRows: Boolean,
    @JvmField val channelFocusHandler: ValueHolder,
    @JvmField val focusedIndex: d1_2
) : p9.f_2 {

    // Receives the BoxWithConstraints scope, the composer and the changed-bits mask; always
    // returns Unit once both panes are emitted.
    override fun c(o: Any?, o1: Any?, o2: Any?): Any? {
        val scope = o as androidx.compose.foundation.layout.c_2
        val composer = o1 as k0.p_2
        val changed = o2 as Int
        // When the scope is unchanged and the composer reports it may skip, the whole body is
        // skipped; bits 6 fold in whether the scope changed, giving 4 or 2.
        if (((if ((changed and 6) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed) and 0x13) == 18 && composer.B()) {
            composer.P()
        } else {
            // Outer box
            val topStart = w0.b_2.j
            val boxPolicy = w.o_2.e(topStart, false)
            // The composite key hash is read before the node is started so the set-hash step below
            // can compare against it.
            val boxHash = composer.P
            val boxLocals: j1_2 = composer.m()
            val fillMaxSize: FillElement = androidx.compose.foundation.layout.a.c
            val boxModifier = w0.a.c(composer, fillMaxSize)
            val constructor = v1.f_2.b
            composer.Y()
            // While inserting, a fresh layout node is created; otherwise the existing node is
            // reused, and every start here is matched by a closing call at the end.
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            val setMeasurePolicy = v1.f_2.e
            k0.d_2.a0(boxPolicy, composer, setMeasurePolicy)
            val setLocals = v1.f_2.d
            k0.d_2.a0(boxLocals, composer, setLocals)
            val setHash = v1.f_2.f
            // The hash is only rewritten on insert or when the stored one differs, so
            // recompositions with the same key do no extra work.
            if (composer.O || composer.K() != boxHash) {
                a4.f_2.s(boxHash, composer, boxHash, setHash)
            }
            val setModifier = v1.f_2.c
            k0.d_2.a0(boxModifier, composer, setModifier)
            // Categories pane takes 32% of the available size, kept between 250 and 360
            val preferredWidth = scope.c() * 0.32f
            // The clamp keeps the categories pane readable on narrow screens and leaves the
            // channels pane most of the room on wide ones.
            val paneWidth = (p2.j_2.r(q2.g_2(preferredWidth), q2.g_2(250f), q2.g_2(360f)) as q2.g_2).j

            // Row holding both panes
            val rowPolicy: m0_2 = l0_2.a(w.f_2(paneSpacing), w0.b_2.s, composer, 6)
            val rowHash = composer.P
            val rowLocals: j1_2 = composer.m()
            val rowModifier = w0.a.c(composer, fillMaxSize)
            composer.Y()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(rowPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(rowLocals, composer, setLocals)
            if (composer.O || composer.K() != rowHash) {
                a4.f_2.s(rowHash, composer, rowHash, setHash)
            }
            k0.d_2.a0(rowModifier, composer, setModifier)

            // Categories pane
            val modifierRoot = w0.l_2.a
            // Fixed pane width from the clamp above, filling the full height.
            val categoryPaneModifier = androidx.compose.foundation.layout.a.f(androidx.compose.foundation.layout.a.z(modifierRoot, paneWidth), 1.0f)
            val categoryColor = categoryPaneColor
            val rectangle = n0_2.a_2
            val categoryBackground = androidx.compose.foundation.a.b(categoryPaneModifier, categoryColor, rectangle)
            val verticalTop = w.i_2.b
            val startAlignment = w0.b_2.v
            val categoryPanePolicy = w.u.a(verticalTop, startAlignment, composer, 0)
            val categoryPaneHash = composer.P
            val categoryPaneLocals: j1_2 = composer.m()
            val categoryPaneNodeModifier = w0.a.c(composer, categoryBackground)
            composer.Y()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(categoryPanePolicy, composer, setMeasurePolicy)
            k0.d_2.a0(categoryPaneLocals, composer, setLocals)
            if (composer.O || composer.K() != categoryPaneHash) {
                a4.f_2.s(categoryPaneHash, composer, categoryPaneHash, setHash)
            }
            k0.d_2.a0(categoryPaneNodeModifier, composer, setModifier)
            val categoryColumnPolicy = w.u.a(verticalTop, startAlignment, composer, 0)
            val categoryColumnHash = composer.P
            val categoryColumnLocals: j1_2 = composer.m()
            val categoryColumnModifier = w0.a.c(composer, fillMaxSize)
            composer.Y()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(categoryColumnPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(categoryColumnLocals, composer, setLocals)
            if (composer.O || composer.K() != categoryColumnHash) {
                a4.f_2.s(categoryColumnHash, composer, categoryColumnHash, setHash)
            }
            k0.d_2.a0(categoryColumnModifier, composer, setModifier)
            val categorySelected = this.categorySelected
            val loading = this.loading
            val categories = this.categories
            val categorySubtitle: String
            // Before a category is selected a load shows only the loading text; after that the
            // counts are shown even while loading continues.
            if (!categorySelected && loading) {
                categorySubtitle = "Loading categories..."
            } else {
                val groupCount = categories.size
                val channelCount = catalogState.channels.size
                val groupCountText = ChannelSearchComponents.formatCount(groupCount)
                // Singular only for exactly one, so zero reads as "0 groups".
                val groupWord = if (groupCount != 1) "group" + "s" else "group"
                val channelCountText = ChannelSearchComponents.formatCount(channelCount)
                val channelWord = if (channelCount != 1) "channel" + "s" else "channel"
                // Example: 3 categories and 1 channel give "3 groups - 1 channel", with counts
                // passed through formatCount.
                categorySubtitle = a4.f_2.m(StringBuilder().append(groupCountText).append(" ").append(groupWord).append(" - ").append(channelCountText), " ", channelWord)
            }
            val horizontalPadding = this.horizontalPadding
            val topPadding = this.topPadding
            val bottomPadding = this.bottomPadding
            ChannelSearchComponents.sectionHeader("Categories", categorySubtitle, horizontalPadding, topPadding, bottomPadding, composer, 28038)
            val noCategories = categories.isEmpty()
            val listPadding = this.listPadding
            val query = searchQuery
            // Each branch opens its own group so the loading, empty and list states keep separate
            // slots across recompositions; every opened group is closed before leaving the branch.
            if (noCategories) {
                composer.U(-1207306037)
                // An empty list while loading shows the spinner; an empty list after loading is
                // reported as no categories.
                if (loading) {
                    composer.U(-1207264900)
                    ChannelSearchComponents.loadingIndicator("Loading categories...", null, composer, 6)
                    composer.p(false)
                } else {
                    composer.U(-1207153920)
                    ChannelSearchComponents.emptyMessage("No categories found", composer, 6)
                    composer.p(false)
                }
                composer.p(false)
            } else {
                composer.U(-1206760158)
                val listBoxPolicy = w.o_2.e(topStart, false)
                val listBoxHash = composer.P
                val listBoxLocals: j1_2 = composer.m()
                val listBoxModifier = w0.a.c(composer, fillMaxSize)
                composer.Y()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.h0()
                }
                k0.d_2.a0(listBoxPolicy, composer, setMeasurePolicy)
                k0.d_2.a0(listBoxLocals, composer, setLocals)
                if (composer.O || composer.K() != listBoxHash) {
                    a4.f_2.s(listBoxHash, composer, listBoxHash, setHash)
                }
                k0.d_2.a0(listBoxModifier, composer, setModifier)
                val categoryListModifier = androidx.compose.foundation.layout.a.r(fillMaxSize, listPadding, 0.0f, 2)
                val itemSpacing = w.f_2(8f)
                val contentInset = 4f
                val contentPadding: h0 = androidx.compose.foundation.layout.a.c(contentInset, contentInset, 5)
                // The category rows share the search query holder so selecting or focusing a
                // category can act on the current search.
                val categoryItems = ChannelItemsList(categories, categoryInfo, categoryFocusState, onCategoryAction, categorySelectHandler, catalogViewModel, categoryFocusHandler, query, categoryFocusRequest)
                q1.e_2.c(categoryListModifier, categoryListState, contentPadding, itemSpacing, null, null, false, categoryItems, composer, 24966, 232)
                composer.p(true)
                composer.p(false)
            }
            // Closes the category column and the category pane opened above, in reverse order.
            composer.p(true)
            composer.p(true)

            // Channels pane
            val channelPaneModifier = androidx.compose.foundation.a.b(androidx.compose.foundation.layout.a.f(w.n0_2.a(modifierRoot, 1.0f),
                    1.0f), channelPaneColor, rectangle)
            val channelPanePolicy = w.u.a(verticalTop, startAlignment, composer, 0)
            val channelPaneHash = composer.P
            val channelPaneLocals: j1_2 = composer.m()
            val channelPaneNodeModifier = w0.a.c(composer, channelPaneModifier)
            composer.Y()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(channelPanePolicy, composer, setMeasurePolicy)
            k0.d_2.a0(channelPaneLocals, composer, setLocals)
            if (composer.O || composer.K() != channelPaneHash) {
                a4.f_2.s(channelPaneHash, composer, channelPaneHash, setHash)
            }
            k0.d_2.a0(channelPaneNodeModifier, composer, setModifier)
            val channelColumnPolicy = w.u.a(verticalTop, startAlignment, composer, 0)
            val channelColumnHash = composer.P
            val channelColumnLocals: j1_2 = composer.m()
            val channelColumnModifier = w0.a.c(composer, fillMaxSize)
            composer.Y()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(channelColumnPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(channelColumnLocals, composer, setLocals)
            if (composer.O || composer.K() != channelColumnHash) {
                a4.f_2.s(channelColumnHash, composer, channelColumnHash, setHash)
            }
            k0.d_2.a0(channelColumnModifier, composer, setModifier)
            val queryText = query.text()
            val searchModifier = androidx.compose.foundation.layout.a.t(modifierRoot, horizontalPadding, topPadding, horizontalPadding, 0.0f, 8)
            val onQueryChange = c9.a(6, query)
            val visibleChannels = this.visibleChannels
            // All three inputs are checked without short-circuiting so each one's change flag is
            // recorded on the composer.
            val visibleChanged = composer.f(visibleChannels)
            val searchEngine = this.searchEngine
            val anyChanged = visibleChanged or composer.f(searchEngine)
            val displayedChannels = this.displayedChannels
            val inputsChanged = anyChanged or composer.f(displayedChannels)
            var searchAction = composer.K()
            val empty: s0_2 = k0.l_2.a
            // Search action is remembered until one of its inputs changes
            if (inputsChanged || searchAction === empty) {
                searchAction = SearchAction(searchEngine, visibleChannels, displayedChannels, 5)
                composer.e0(searchAction)
            }
            val onSearch = searchAction as p9.a
            val onBackAction = this.onBackAction
            val searchFocusRequester = this.searchFocusRequester
            SearchFields.searchField(queryText, onQueryChange, "Search all channels...", searchModifier, categorySelected, onBackAction, onSearch, null, searchFocusRequester, composer, 100666752, 128)
            val spacing = 8f
            w.b_2.b(composer, androidx.compose.foundation.layout.a.k(modifierRoot, spacing))
            val selectedCategory = this.selectedCategory
            val category = selectedCategory.value as ChannelCategory?
            val channelTitle: String = category?.name ?: "Channels"
            val searchActive = this.searchActive
            val explicitHidden = this.explicitHidden
            ChannelSearchComponents.sectionHeader(channelTitle,
                    if (searchActive) "${(visibleChannels.value as List<*>).size} results"
                    else if (explicitHidden) "Hidden until confirmed"
                    else if (loading && (visibleChannels.value as List<*>).isEmpty() && categorySelected) "Loading channels..."
                    else "${(visibleChannels.value as List<*>).size} channels", horizontalPadding, 0f, bottomPadding, composer, 28032)
            val errorMessage = this.errorMessage
            // A blank error text shows nothing, the same as a null one.
            if (errorMessage != null && !x9.g_2.j0(errorMessage)) {
                composer.U(1291312780)
                ChannelSearchComponents.errorMessage(errorMessage, composer, 0)
                composer.p(false)
            } else {
                composer.U(1291407919)
                composer.p(false)
            }
            if (showProgressBar) {
                composer.U(1291464866)
                ChannelSearchComponents.progressBar(androidx.compose.foundation.layout.a.t(modifierRoot, horizontalPadding, 0.0f, horizontalPadding, spacing, 2), composer, 6)
                composer.p(false)
            } else {
                composer.U(1291815631)
                composer.p(false)
            }
            val currentCategory = selectedCategory.value as ChannelCategory?
            if (currentCategory != null && currentCategory.explicit) {
                composer.U(1291885815)
                var dismissAction = composer.K()
                // The dismiss action is created once and reused, so the dialog gets the same
                // callback instance on every recomposition.
                if (dismissAction === empty) {
                    dismissAction = StateUpdateAction(confirmDialogState, 10)
                    composer.e0(dismissAction)
                }
                ChannelSearchComponents.explicitConfirmDialog(dismissAction as p9.a, confirmFocusRequester, onBackAction, composer, 54)
                composer.p(false)
            } else if ((visibleChannels.value as List<*>).isEmpty()) {
                composer.U(1292251491)
                // Empty-list reasons are checked in priority order: loading, explicit hiding, a
                // search with no matches, then the category state.
                if (loading && categorySelected) {
                    composer.U(1292296007)
                    ChannelSearchComponents.loadingIndicator("Loading channels...", null, composer, 6)
                    composer.p(false)
                } else if (explicitHidden) {
                    composer.U(1292433027)
                    ChannelSearchComponents.emptyMessage("Explicit channel names are hidden until you confirm entry", composer, 6)
                    composer.p(false)
                } else if (searchActive) {
                    composer.U(1292597389)
                    // The message quotes the raw search text, so it matches what the user typed.
                    ChannelSearchComponents.emptyMessage("No channels found for \"" + (searchText.value as String) + "\"", composer, 0)
                    composer.p(false)
                } else {
                    composer.U(1292739958)
                    ChannelSearchComponents.emptyMessage(if (categorySelected) "No channels in this category" else "Categories will appear here", composer, 0)
                    composer.p(false)
                }
                composer.p(false)
            } else {
                composer.U(1293203439)
                val listBoxPolicy = w.o_2.e(topStart, false)
                val listBoxHash = composer.P
                val listBoxLocals: j1_2 = composer.m()
                val listBoxModifier = w0.a.c(composer, fillMaxSize)
                composer.Y()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.h0()
                }
                k0.d_2.a0(listBoxPolicy, composer, setMeasurePolicy)
                k0.d_2.a0(listBoxLocals, composer, setLocals)
                if (composer.O || composer.K() != listBoxHash) {
                    a4.f_2.s(listBoxHash, composer, listBoxHash, setHash)
                }
                k0.d_2.a0(listBoxModifier, composer, setModifier)
                val channelListModifier = androidx.compose.foundation.layout.a.r(fillMaxSize, listPadding, 0.0f, 2)
                val itemSpacing = w.f_2(4f)
                val rowInset = 2f
                val contentPadding: h0 = androidx.compose.foundation.layout.a.c(rowInset, rowInset, 5)
                // The rows read displayedChannels while the empty check above reads
                // visibleChannels; the list is shown only when the visible list is non-empty.
                val channelItems = ChannelListContent(displayedChannels, channelInfo, onChannelClick, compactRows, onBackAction, channelFocusHandler, focusedIndex, searchFocusRequester)
                q1.e_2.c(channelListModifier, channelListState, contentPadding, itemSpacing, null, null, false, channelItems, composer, 24966, 232)
                composer.p(true)
                composer.p(false)
            }
            // Closes the channel column, channel pane, row and outer box in reverse of the order
            // they were opened.
            composer.p(true)
            composer.p(true)
            composer.p(true)
            composer.p(true)
        }
        return b9.p_2.a
    }
}
