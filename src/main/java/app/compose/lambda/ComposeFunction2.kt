package app.compose.lambda

import androidx.compose.foundation.layout.FillElement
import boxes.BoxPolicies
import compat.CompositionHelpers
import content.FilledContent
import contexts.CombinedContext
import contexts.Context
import contexts.ContextElement
import contexts.FlowPriority
import contexts.Interceptor
import contexts.InterceptorKey
import functions.Function2
import modifiers.Alignments
import modifiers.ModifierSupport
import nodes.NodeOps
import overlay.OverlayContent
import parts.TrailingContent
import results.Done
import runtime.Composer
import runtime.ComposerSupport
import app.model.Category
import app.model.ChannelCategory
import app.model.Channel
import app.model.ContentItem
import app.model.EpgEntry
import app.model.EpisodeInfo
import app.model.SettingsCategory
import app.model.SettingsItem
import app.home.HomeRowSlot
import app.search.SearchResultItem

/**
 * Two-argument lambda whose behaviour depends on type. Most branches map an item to its id, used
 * as a stable key. The rest render composable content and return Done.instance.
 */
class ComposeFunction2(@JvmField val type: Int) : Function2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (type) {
            0 -> {
                val composer = p1 as Composer
                val indexedValue = p2 as Int
                PanelContent.render(composer, ComposerSupport.changedFlags(7))
                return Done.instance
            }
            1 -> {
                val str = (p1 as String)
                val element = p2 as ContextElement
                // Joins context elements into a comma list; the first element is added with no
                // leading comma.
                return if (str.length == 0) element.toString() else "$str, $element"
            }
            2 -> {
                // folds an element into the context, keeping the interceptor outermost
                val acc = p1 as Context
                val element = p2 as ContextElement
                var result: Context = element
                // Any element with the same key is removed first, so the new element replaces it
                // rather than appearing twice.
                val remaining = acc.minusKey(element.getKey())
                val empty: Context = FlowPriority.instance
                // If nothing remains, the element alone is the result.
                if (remaining !== empty) {
                    val interceptorKey = InterceptorKey.instance
                    val interceptor = remaining.get(interceptorKey) as Interceptor?
                    if (interceptor == null) result = CombinedContext(element, remaining)
                    else {
                        val rest = remaining.minusKey(interceptorKey)
                        // The interceptor is always the outer element, whether or not other
                        // elements remain.
                        result = if (rest === empty) CombinedContext(interceptor, result) else CombinedContext(interceptor, CombinedContext(element, rest))
                    }
                }
                return result
            }
            3 -> {
                val composer = p1 as Composer
                val indexedValue = p2 as Int
                // Flags whose low two bits equal 2 mean the inputs are unchanged; when the
                // composer can skip, the whole group is skipped.
                if ((indexedValue and 3) == 2 && composer.isSkipping()) composer.skipToGroupEnd()
                else {
                    // box layout node that fills its parent
                    val col = BoxPolicies.measurePolicy(Alignments.defaultAlignment, false)
                    val hSuspend = composer.compoundKeyHash
                    val mod = composer.currentLocals()
                    val fillElement: FillElement = androidx.compose.foundation.layout.a.c
                    val comp = ModifierSupport.materialize(composer, fillElement)
                    val factory = NodeOps.factory
                    composer.startReusableNode()
                    // A node is created on first composition and reused on recomposition; the
                    // update calls below apply to either case.
                    if (composer.inserting) composer.createNode(factory)
                    else composer.useNode()
                    ComposerSupport.update(col, composer, NodeOps.setMeasurePolicy)
                    ComposerSupport.update(mod, composer, NodeOps.setLocals)
                    val function2 = NodeOps.setKeyHash
                    // The key hash is written only when inserting or when it differs from the
                    // remembered value, so unchanged nodes are not rewritten.
                    if (composer.inserting || composer.rememberedValue() != hSuspend) {
                        CompositionHelpers.updateKeyHash(hSuspend, composer, hSuspend, function2)
                    }
                    ComposerSupport.update(comp, composer, NodeOps.setModifier)
                    FilledContent.render(fillElement, composer, 6)
                    OverlayContent.render(composer, 0)
                    // Closes the node opened by startReusableNode; the two must stay paired.
                    composer.endGroup(true)
                }
                return Done.instance
            }
            4 -> {
                val composer = p1 as Composer
                val indexedValue = p2 as Int
                if ((indexedValue and 3) == 2 && composer.isSkipping()) composer.skipToGroupEnd()
                else PanelContent.render(composer, 6)
                return Done.instance
            }
            5 -> {
                p1 as Int
                val str = p2 as ContentItem
                return str.id
            }
            6 -> {
                val composer = p1 as Composer
                val indexedValue = p2 as Int
                OverlayContent.render(composer, ComposerSupport.changedFlags(1))
                return Done.instance
            }
            7 -> {
                p1 as Int
                val item = p2 as EpgEntry
                return item.listing.id
            }
            8 -> {
                p1 as Int
                val str = p2 as ChannelCategory
                return str.id
            }
            9 -> {
                p1 as Int
                val item = p2 as ContentItem
                return item.id
            }
            10 -> {
                p1 as Int
                val str = p2 as HomeRowSlot
                return str.id
            }
            11 -> {
                p1 as Int
                val str = p2 as ChannelCategory
                return str.id
            }
            12 -> {
                p1 as Int
                val channel = p2 as Channel
                return channel.id
            }
            13 -> {
                p1 as Int
                val item = p2 as SearchResultItem
                // Search results use searchKey rather than an id field, so their keys come from
                // that method.
                return item.searchKey()
            }
            14 -> {
                p1 as Int
                val str = p2 as SettingsCategory
                return str.id
            }
            15 -> {
                p1 as Int
                val p = p2 as SettingsItem
                return p.id
            }
            16 -> {
                p1 as Int
                val p = p2 as EpisodeInfo
                return p.id
            }
            17 -> {
                p1 as Int
                val item = p2 as ContentItem
                return item.id
            }
            18 -> {
                val composer = p1 as Composer
                val indexedValue = p2 as Int
                TrailingContent.render(composer, ComposerSupport.changedFlags(7))
                return Done.instance
            }
            else -> {
                p1 as Int
                val str = p2 as Category
                return str.id
            }
        }
    }

    /**
     * The marker argument is ignored; only type is kept.
     */
    constructor(marker: Int, type: Int) : this(type)
}
