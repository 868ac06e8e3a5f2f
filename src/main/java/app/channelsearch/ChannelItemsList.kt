/*
 * Holds one of two sets of captured values, chosen by which constructor ran. When invoked with a
 * LazyListScope, it adds one lazy row per entry of items, keyed and typed per item. Every row is
 * drawn by a single GuideRowContent built from those values. The kind field set by the constructor
 * decides which field is cast to which type in invoke, so each constructor and its invoke branch
 * must be changed together.
 */
package app.channelsearch

import app.catalog.CatalogViewModel
import app.keys.KeySelector
import app.list.ItemKey
import app.state.ValueHolder
import app.ui.ItemContentType
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Fills a lazy list with one row per item; the captured values differ per kind.
 */
class ChannelItemsList : (Any?) -> Any? {
    /**
     * Set only by the constructors: 0 by the category-list constructor and 1 by the state-based
     * one. Invoke treats any value other than 0 the same as 1.
     */
    @JvmField val kind: Int
    @JvmField val items: List<*>
    @JvmField val extras: Map<*, *>
    @JvmField val focusState: MutableState<*>
    /**
     * These fields are untyped because what they hold depends on kind. In kind 1, whatever their
     * names, categoryAction and selectHandler hold MutableIntState values, and catalogModel,
     * focusHandler and queryHolder hold MutableState values.
     */
    @JvmField val categoryAction: Any?
    @JvmField val selectHandler: Any?
    @JvmField val catalogModel: Any?
    @JvmField val focusHandler: Any?
    @JvmField val queryHolder: Any?
    @JvmField val focusRequest: MutableState<*>

    /**
     * Used by the categories pane; it sets kind 0 and stores each argument in the field of the
     * same name.
     */
    constructor(items: List<*>, extras: Map<*, *>, focusState: MutableState<*>, categoryAction: () -> Unit, selectHandler: ValueHolder, catalogModel: CatalogViewModel, focusHandler: ValueHolder, queryHolder: ValueHolder, focusRequest: MutableState<*>) {
        kind = 0
        this.items = items
        this.extras = extras
        this.focusState = focusState
        this.categoryAction = categoryAction
        this.selectHandler = selectHandler
        this.catalogModel = catalogModel
        this.focusHandler = focusHandler
        this.queryHolder = queryHolder
        this.focusRequest = focusRequest
    }

    /**
     * items.size is read on each invocation, so the row count follows the items list captured at
     * construction.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val categoryAction = this.categoryAction as () -> Unit
                val selectHandler = this.selectHandler as ValueHolder
                val catalogModel = this.catalogModel as CatalogViewModel
                val focusHandler = this.focusHandler as ValueHolder
                val queryHolder = this.queryHolder as ValueHolder
                val scope = o as LazyListScope
                val keySelector = KeySelector(11)
                val items = this.items
                val size = items.size
                // Key and content type are derived from the same items list as the row content, so
                // index i refers to the same entry in all three.
                val key = ItemKey(keySelector, 10, items)
                val contentType = ItemContentType(6, items)
                // The same items list is passed twice, in the first and fourth parameter
                // positions.
                val row = GuideRowContent(items, extras as MutableMap<String, FocusRequester>, focusState as MutableState<Any?>, items, categoryAction, selectHandler, catalogModel, focusHandler, queryHolder, focusRequest as MutableState<Any?>)
                scope.items(size, key, contentType) { with(row) { Content(it) } }
            }
            else -> {
                // These casts must match the second constructor's parameter types; a mismatch only
                // fails here, at invocation, not at construction.
                val firstState = this.categoryAction as MutableIntState
                val secondState = this.selectHandler as MutableIntState
                val thirdState = this.focusHandler as MutableState<*>
                val fourthState = this.queryHolder as MutableState<*>
                val fifthState = this.catalogModel as MutableState<*>
                val scope = o as LazyListScope
                val keySelector = KeySelector(14)
                val items = this.items
                val size = items.size
                val key = ItemKey(keySelector, 24, items)
                val contentType = ItemContentType(10, items)
                // The argument order differs from kind 0: both list slots come first and extras
                // goes last.
                val row = GuideRowContent(items, items, firstState, focusState as MutableState<Any?>, secondState, focusRequest as MutableState<Any?>, thirdState as MutableState<Any?>, fourthState as MutableState<Any?>, fifthState as MutableState<Any?>, extras as MutableMap<String, FocusRequester>)
                scope.items(size, key, contentType) { with(row) { Content(it) } }
            }
        }
        return Unit
    }

    /**
     * Sets kind 1; note that categoryAction and selectHandler receive int states and catalogModel
     * receives a plain state here.
     */
    constructor(items: List<*>, categoryAction: MutableIntState, focusState: MutableState<*>, selectHandler: MutableIntState, focusRequest: MutableState<*>, focusHandler: MutableState<*>, queryHolder: MutableState<*>, catalogModel: MutableState<*>, extras: Map<*, *>) {
        kind = 1
        this.items = items
        this.categoryAction = categoryAction
        this.focusState = focusState
        this.selectHandler = selectHandler
        this.focusRequest = focusRequest
        this.focusHandler = focusHandler
        this.queryHolder = queryHolder
        this.catalogModel = catalogModel
        this.extras = extras
    }
}
