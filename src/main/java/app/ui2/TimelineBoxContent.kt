/*
 * Builds a box that fills its space and holds a column, with a side panel followed by the main
 * guide content inside it. invoke opens the outer box node and then the column node, each through
 * the same create-or-reuse step and four setter calls. It then prepares callbacks that are handed
 * to the composer and rebuilt only on an empty match or when a watched input changes. The side
 * panel gets the items, a count taken from itemProvider, the header and the selection, expand and
 * focus callbacks. GuideContent gets the segments, markers, labels, click handling and insets.
 */
package app.ui2

import androidx.compose.foundation.layout.FillElement
import app.common.FocusCallback
import app.common.StatePairCallback
import app.catalog4.CatalogData
import app.widgets.StateCallback
import k0.d1_2
import k0.y0_2
import r.b1_2

/**
 * Holds every value the content needs as constructor properties, so one instance can serve as a
 * three-argument function of box scope, composer and change flags; the properties are read only
 * inside invoke.
 */
class TimelineBoxContent(
    val itemSpacing: Float,
    val items: List<Any?>,
    val itemProvider: CatalogData,
    val labelState: b1.s_2,
    val startPadding: Float,
    val endPadding: Float,
    val bottomPadding: Float,
    val topPadding: Float,
    val windowStart: Long,
    val segments: List<Any?>,
    val markers: List<Any?>,
    val title: String,
    val subtitle: String?,
    val expanded: Boolean,
    val windowEnd: Long,
    val shape: b1_2,
    val colors: x.s_2,
    val onClick: Function1<*, *>,
    val labels: Map<Any?, Any?>,
    val leftInset: Float,
    val rightInset: Float,
    val zoom: Float,
    val backgroundColor: Long,
    val sizeState: GuideState,
    val selectedState: y0_2,
    val scrollState: y0_2,
    val expandedState: y0_2,
    val visibleState: y0_2,
    val density: d1_2,
    val dismissState: y0_2
) : Function3<androidx.compose.foundation.layout.c_2, k0.p_2, Int, Unit> {
    /**
     * Runs one emission pass: the change flags decide whether the body is skipped, otherwise the
     * outer box, the column, the side panel and the guide content are emitted in that order.
     */
    override fun invoke(boxScope: androidx.compose.foundation.layout.c_2, composer: k0.p_2, changed: Int) {
        // When the bits under mask 6 of changed are clear, the result gains 4 if
        // composer.f(boxScope) is true and 2 if it is false; when any of those bits is set,
        // changed is used as it is. For changed = 16 with f false, dirty is 18.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.f(boxScope)) 4 else 2) else changed
        // Skipping needs the masked value to equal 18, meaning bits 16 and 2 set and bit 1 clear,
        // and composer.B() to be true as well; with dirty = 20 the masked value is 16, so the full
        // body runs.
        if ((dirty and 0x13) == 18 && composer.B()) {
            composer.P()
        } else {
            val boxPolicy = w.o_2.e(w0.b_2.j, false)
            val boxKeyHash = composer.P
            val boxLocals = composer.m()
            val fillMaxSize: FillElement = androidx.compose.foundation.layout.a.c
            val boxModifier = w0.a.c(composer, fillMaxSize)
            val nodeConstructor = v1.f_2.b
            // Node sequence: Y() opens, composer.O then chooses between l(nodeConstructor) and
            // h0(), and the measure policy, locals, key hash and modifier follow in this order
            // through the setters read from v1.f_2.
            composer.Y()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.h0()
            }
            val setMeasurePolicy = v1.f_2.e
            k0.d_2.a0(boxPolicy, composer, setMeasurePolicy)
            val setLocals = v1.f_2.d
            k0.d_2.a0(boxLocals, composer, setLocals)
            val setKeyHash = v1.f_2.f
            // The key hash setter runs only when composer.O is true or the value from K() differs
            // from boxKeyHash, so an unchanged hash triggers no update.
            if (composer.O || composer.K() != boxKeyHash) {
                a4.f_2.s(boxKeyHash, composer, boxKeyHash, setKeyHash)
            }
            val setModifier = v1.f_2.c
            k0.d_2.a0(boxModifier, composer, setModifier)
            // Side panel: 32% of the available width, kept between 250 and 360 dp.
            val preferredPanelWidth = boxScope.c() * 0.32f
            // For an input of 1000 from boxScope.c(), the preferred width is 320 before the bounds
            // are applied.
            val panelWidth = (p2.j_2.r(q2.g_2(preferredPanelWidth), q2.g_2(250f), q2.g_2(360f)) as q2.g_2).j
            // The column spaces its children by itemSpacing and repeats the node sequence of the
            // box, reusing the setter values read there, so those reads must stay before this
            // point.
            val columnPolicy = w.l0_2.a(w.f_2(itemSpacing), w0.b_2.s, composer, 6)
            val columnKeyHash = composer.P
            val columnLocals = composer.m()
            val columnModifier = w0.a.c(composer, fillMaxSize)
            composer.Y()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(columnPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(columnLocals, composer, setLocals)
            if (composer.O || composer.K() != columnKeyHash) {
                a4.f_2.s(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            k0.d_2.a0(columnModifier, composer, setModifier)
            // The count comes from itemProvider.entries, not from items, so it can differ from the
            // size of the list passed beside it.
            val itemCount = itemProvider.entries.size
            val guideState = sizeState
            val headerText = guideTitle(guideState)
            val stateLambda = c9.a(5, guideState)
            // Each callback below follows one pattern: the value from K() is compared by identity
            // with emptyValue, and only on a match is a new object built and passed to e0(). Here
            // that is the only check, so a later change of selectedState or scrollState does not
            // rebuild it.
            var selectCallback = composer.K()
            val selected = selectedState
            val scroll = scrollState
            val emptyValue = k0.l_2.a
            if (selectCallback === emptyValue) {
                selectCallback = StatePairCallback(selected, scroll, 3)
                composer.e0(selectCallback)
            }
            val onSelect = selectCallback as Function1<*, *>
            var expandCallback = composer.K()
            val expandedFlag = expandedState
            if (expandCallback === emptyValue) {
                expandCallback = StateUpdate(expandedFlag, 0)
                composer.e0(expandCallback)
            }
            val onExpand = expandCallback as Function1<*, *>
            val focus = labelState
            // Unlike the selection and expand callbacks, this one is also rebuilt when
            // composer.f(focus) is true, so a new labelState replaces the one captured before.
            val focusChanged = composer.f(focus)
            var focusCallback = composer.K()
            if (focusChanged || focusCallback === emptyValue) {
                focusCallback = FocusCallback(focus, 2)
                composer.e0(focusCallback)
            }
            val onFocus = focusCallback as Function0<*>
            val modifierRoot = w0.l_2.a
            val panelModifier = androidx.compose.foundation.layout.a.f(
                androidx.compose.foundation.layout.a.z(modifierRoot, panelWidth),
                1.0f
            )
            val panelColor = windowStart
            val rectangleShape = d1.n0_2.a_2
            val panelBackground = androidx.compose.foundation.a.b(panelModifier, panelColor, rectangleShape)
            SidePanel(
                items,
                itemCount,
                headerText,
                stateLambda,
                onSelect,
                onExpand,
                onFocus,
                startPadding,
                endPadding,
                bottomPadding,
                topPadding,
                panelBackground,
                composer,
                918773760
            )
            val label = guideState.label.value as String
            val subtitle = this.subtitle
            // hasSubtitle is false for null, empty or whitespace-only text such as "  ", and true
            // for any text with a non-blank character; subtitle itself is passed on unchanged.
            val hasSubtitle = !(subtitle == null || subtitle.isBlank())
            val visible = visibleState
            // The cast to Int? lets a null value through to GuideContent but throws for a value of
            // any other type.
            val visibleValue = visible.value as Int?
            var visibleCallback = composer.K()
            if (visibleCallback === emptyValue) {
                visibleCallback = StateUpdate(visible, 1)
                composer.e0(visibleCallback)
            }
            val onVisibleChange = visibleCallback as Function1<*, *>
            val densityValue = density.j()
            val click = onClick
            val clickChanged = composer.f(click)
            var clickCallback = composer.K()
            // Rebuilt when composer.f reports a change in onClick; dismissState is captured at
            // that moment, and a change in dismissState alone does not rebuild the handler.
            if (clickChanged || clickCallback === emptyValue) {
                clickCallback = ClickHandler(click, 0, dismissState)
                composer.e0(clickCallback)
            }
            val onItemClick = clickCallback as Function2<*, *, *>
            val labelMap = labels
            // The labels map is checked with composer.h instead of composer.f, and a change
            // rebuilds LabelLookup around the new map.
            val labelsChanged = composer.h(labelMap)
            var labelCallback = composer.K()
            if (labelsChanged || labelCallback === emptyValue) {
                labelCallback = LabelLookup(labelMap, 0)
                composer.e0(labelCallback)
            }
            val labelFor = labelCallback as Function2<*, *, *>
            // selectAction, pairAction and scrollContent are built only on the empty match;
            // pairAction receives both selectedState and expandedState, and scrollContent wraps
            // scrollState as a three-argument slot.
            var selectAction = composer.K()
            if (selectAction === emptyValue) {
                selectAction = StateCallback(selected, 4)
                composer.e0(selectAction)
            }
            val onSelectAction = selectAction as Function0<*>
            var pairAction = composer.K()
            if (pairAction === emptyValue) {
                pairAction = PairedStateAction(selected, expandedFlag, 0)
                composer.e0(pairAction)
            }
            val onPairAction = pairAction as Function0<*>
            var scrollContent = composer.K()
            if (scrollContent === emptyValue) {
                scrollContent = StateContent(scroll, 0)
                composer.e0(scrollContent)
            }
            val scrollSlot = scrollContent as Function3<*, *, *, *>
            // Unlike the panel, this modifier sets no fixed width: it passes modifierRoot and 1.0f
            // to w.n0_2.a, then 1.0f to a.f, and paints backgroundColor with the same rectangle
            // shape.
            val contentModifier = androidx.compose.foundation.a.b(
                androidx.compose.foundation.layout.a.f(w.n0_2.a(modifierRoot, 1.0f), 1.0f),
                backgroundColor,
                rectangleShape
            )
            GuideContent(
                segments,
                label,
                markers,
                title,
                subtitle,
                hasSubtitle,
                expanded,
                visibleValue,
                onVisibleChange,
                windowEnd,
                shape,
                densityValue,
                colors,
                onItemClick,
                labelFor,
                onSelectAction,
                onPairAction,
                scrollSlot,
                leftInset,
                rightInset,
                zoom,
                contentModifier,
                composer,
                100663296
            )
            // The two p(true) calls pair with the two Y() openings, the column first and then the
            // box; removing one would leave the node sequence unbalanced.
            composer.p(true)
            composer.p(true)
        }
    }
}
