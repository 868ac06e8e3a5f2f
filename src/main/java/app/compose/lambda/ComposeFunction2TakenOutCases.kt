/*
 * Dispatches on [type] to one of several two-argument bodies and returns that body's result, or
 * null for any other type. Cases 1 and 2 fold over context elements: case 1 builds a
 * comma-separated description and case 2 adds an element to a context. The remaining cases take a
 * composer and an Int of change flags, render panel, overlay, trailing or filled content, and
 * return Done.instance.
 */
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
import modifiers.Alignments
import modifiers.ModifierSupport
import nodes.NodeOps
import overlay.OverlayContent
import parts.TrailingContent
import results.Done
import runtime.Composer
import runtime.ComposerSupport

// Cases taken out of ComposeFunction2. Cases 1-2 are the stdlib's CoroutineContext toString and
// plus folds (CombinedContext is internal to the stdlib, which runs them itself). Cases 0, 3, 4, 6
// and 18 are restart lambdas of PanelContent, OverlayContent, TrailingContent and FilledContent,
// composables the first commit defines nowhere (nothing to render, and no caller constructs these
// cases). Not compiled.
private fun composeFunction2TakenOutCases(type: Int, p1: Any?, p2: Any?): Any? {
        when (type) {
            0 -> {
                val composer = p1 as Composer
                val indexedValue = p2 as Int
                // Renders the panel with flags from changedFlags(7) and does no skip check, unlike
                // cases 3 and 4.
                PanelContent.render(composer, ComposerSupport.changedFlags(7))
                return Done.instance
            }
            1 -> {
                // Folding elements A then B, starting from an empty string, gives "A" and then "A,
                // B".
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
                // FlowPriority.instance stands for the empty context here, and the checks compare
                // by identity, so only that instance counts as empty.
                val empty: Context = FlowPriority.instance
                // If nothing remains, the element alone is the result.
                if (remaining !== empty) {
                    val interceptorKey = InterceptorKey.instance
                    // When no interceptor is present, the element is simply combined with whatever
                    // remains.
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
                    // The compound key hash, the current composition locals and the materialized
                    // modifier are gathered before the node is opened, and are written into it
                    // below.
                    val hSuspend = composer.compoundKeyHash
                    val mod = composer.currentLocals()
                    val fillElement: FillElement = androidx.compose.foundation.layout.a.c
                    // Materializing resolves the fill element against this composer into the
                    // modifier that the node receives.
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
                    // Children are added only after all node properties are set: first the filled
                    // content, then the overlay, so the overlay is drawn above it in the box.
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
                // Uses the same skip rule as case 3. Flags 6 give 6 and 3 = 2, so a skipping
                // composer renders nothing, while flags 0 always render.
                if ((indexedValue and 3) == 2 && composer.isSkipping()) composer.skipToGroupEnd()
                else PanelContent.render(composer, 6)
                return Done.instance
            }
            6 -> {
                val composer = p1 as Composer
                val indexedValue = p2 as Int
                OverlayContent.render(composer, ComposerSupport.changedFlags(1))
                return Done.instance
            }
            18 -> {
                val composer = p1 as Composer
                val indexedValue = p2 as Int
                TrailingContent.render(composer, ComposerSupport.changedFlags(7))
                return Done.instance
            }
            else -> return null
        }
}
