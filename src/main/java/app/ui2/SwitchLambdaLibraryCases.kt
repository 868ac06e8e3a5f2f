/*
 * Performs one of several unrelated actions chosen by a variant number, each case casting target,
 * extra and arg to the types it needs before using them. The cases share no state; each works only
 * on the objects passed in. Most return Unit, some return a handle such as a DisposeAction, a
 * PopupDisposeResult or an InputSessionGroup, one returns a list of pairs, and an unknown variant
 * returns null. Callers must pass arguments of the matching types, since a wrong type fails at the
 * first cast in that case.
 */
package app.ui2

import android.content.Context
import android.view.Choreographer
import androidx.lifecycle.Lifecycle
import composables.ComposableLambda
import effects.DisposeAction
import geometry.Offsets
import gestures.DragDefaults
import gestures.DragDelta
import gestures.DragNode
import gestures.DragStopped
import gestures.Interaction
import gestures.Orientation
import gestures.ScrollAccumulator
import gestures.ScrollDraggable
import gestures.ScrollLogic
import gridlines.LineProvider
import home.ItemFunction
import input.InputCallback
import java.lang.ref.WeakReference
import layout.Placeable
import layout.PlacementScope
import lazygrid.ItemSpan
import lazygrid.MeasuredItem
import lazylayout.KeyRegistry
import node.LayoutNode
import offsets.IntOffsetFactory
import platform.CompositionContent
import platform.ConfigurationCallbacks
import platform.FrameScheduler
import platform.InputSessionGroup
import platform.Locals
import platform.TextInputHost
import platform.TrimMemoryCallbacks
import platform.ViewConfiguration
import platform.ViewTreeOwners
import platform.WrappedComposition
import pointer.PointerChange
import pointer.PointerInputHandler
import popup.PopupDisposeResult
import popup.PopupLayout
import popup.PopupPositionProvider
import runtime.FrameCallbackHandle
import runtime.FrameClock
import runtime.ObservedValue
import text.ConnectionRef
import textinput.TextInputView
import theme.IndexedKeyFunction
import ui.Modifier
import ui.ZIndexNode
import units.Constraints
import units.IntOffsetMath
import units.UnitHelpers
import units.VelocityPacking
import units.VelocityValue
import velocity.AxisTracker
import velocity.DataPoint
import velocity.VelocityTracker
import velocity.VelocityTracking

// The library cases of SwitchLambda (pointer input, drag and velocity tracking, scroll logic,
// layout nodes, popups, configuration and trim-memory callbacks, text input sessions, frame
// callbacks, wrapped compositions, lazy grid lines and placement, key registries), taken out of
// it: the libraries run them on their own internal types. Not compiled.
private fun switchLambdaLibraryCases(variant: Int, target: Any?, extra: Any?, arg: Any?): Any? {
        // Variants not listed here, such as 8, 10 or 11, go to the else branch and return null
        // rather than Unit, so a caller can tell them apart from the side-effect cases.
        when (variant) {
            // Case 3 forwards extra, as an Interaction, to the handler's interactions and returns
            // Unit.
            3 -> {
                (target as PointerInputHandler).interactions.emit(extra as Interaction)
                return Unit
            }

            4 -> {
                // Ends velocity tracking and sends the resulting fling velocity as a drag stop
                val change = arg as PointerChange
                val tracker = target as VelocityTracker
                val yTracker = tracker.yTracker
                val xTracker = tracker.xTracker
                // The final pointer change is added before any velocity is computed, so the
                // release sample counts toward the fling.
                VelocityTracking.addPointerChange(tracker, change)
                val node = extra as DragNode
                // The maximum is read from the node's current view configuration at each release,
                // so a changed configuration applies to the next fling.
                val maxVelocity =
                    (UnitHelpers.currentValueOf(node, Locals.viewConfiguration) as ViewConfiguration).maximumFlingVelocity()
                val limit = VelocityPacking.pack(maxVelocity, maxVelocity)
                // The same value is packed into both axes, so either check failing means the
                // configured maximum fling velocity is zero, negative or NaN.
                if (!(VelocityValue.getX(limit) > 0.0f) || !(VelocityValue.getY(limit) > 0.0f)) {
                    UnitHelpers.throwIllegalArgument(
                        "maximumVelocity should be a positive value. You specified=" + VelocityValue.format(limit)
                    )
                    // Only reached if the helper above returns instead of throwing; it keeps the
                    // branch from continuing with an invalid limit.
                    throw NullPointerException()
                }
                // Velocity is read before the sample buffers are cleared below; reversing the
                // order would always compute from empty buffers.
                val velocity = VelocityPacking.pack(
                    xTracker.calculateVelocity(VelocityValue.getX(limit)),
                    yTracker.calculateVelocity(VelocityValue.getY(limit))
                )
                (xTracker.samples as Array<DataPoint?>).fill(null)
                // Each index is reset together with its sample array, so the next gesture fills
                // its samples from slot 0.
                xTracker.index = 0
                (yTracker.samples as Array<DataPoint?>).fill(null)
                yTracker.index = 0
                // lastMoveTime is cleared as well, so no timing from this gesture carries into the
                // next one.
                tracker.lastMoveTime = 0L
                val channel = node.channel
                // With no channel the velocity is still computed and the tracker reset, but no
                // stop event is sent.
                if (channel != null) {
                    val marker = DragDefaults.marker
                    // A NaN component, such as from too few samples, is sent as 0 so the consumer
                    // never receives NaN as a fling velocity.
                    val stopVelocity = VelocityPacking.pack(
                        if (VelocityValue.getX(velocity).isNaN()) 0.0f else VelocityValue.getX(velocity),
                        if (!VelocityValue.getY(velocity).isNaN()) VelocityValue.getY(velocity) else 0.0f
                    )
                    // trySend never suspends; if the channel is full or closed the stop event is
                    // dropped rather than blocking the pointer handler.
                    channel.trySend(DragStopped(stopVelocity))
                }
                return Unit
            }

            5 -> {
                val drag = arg as DragDelta
                val draggable = target as ScrollDraggable
                val logic = extra as ScrollLogic
                val delta = drag.delta
                // Keeps only the component along the scroll orientation
                val adjusted = if (logic.orientation == Orientation.Horizontal) {
                    Offsets.copyWith(delta, 0.0f, 1)
                } else {
                    Offsets.copyWith(delta, 0.0f, 2)
                }
                // Only the orientation comes from the extra ScrollLogic; the source, the
                // overscroll check and the dispatch all use the draggable's own logic.
                val scrollLogic = draggable.logic
                // The source is set before either path so overscroll and direct dispatch both see
                // the same value.
                scrollLogic.source = 1
                val overscroll = scrollLogic.overscroll
                // Overscroll only takes part when the state can move in at least one direction;
                // otherwise the delta goes straight to dispatchScroll.
                if (overscroll != null && (scrollLogic.state.canScrollForward() || scrollLogic.state.canScrollBackward())) {
                    // With overscroll, the adjusted delta goes through applyToScroll along with
                    // the source and the logic's scrollAction, and dispatchScroll is not called
                    // here.
                    overscroll.applyToScroll(adjusted, scrollLogic.source, scrollLogic.scrollAction)
                } else {
                    // The trailing 1 is the same value just set as the source.
                    ScrollLogic.dispatchScroll(scrollLogic, scrollLogic.scope, adjusted, 1)
                }
                return Unit
            }

            6 -> {
                val accumulator = target as ScrollAccumulator
                // The pending delta is read and zeroed before the callback runs, so a delta added
                // during the callback is kept for the next flush instead of being lost.
                val pending = accumulator.pendingDelta
                accumulator.pendingDelta = 0.0f
                (extra as (Any?) -> Any?).invoke(pending)
                return Unit
            }

            7 -> {
                // arg's modifier comes first and extra's is chained after it with then, so
                // swapping them would change the order of the elements on the node.
                val modifier = arg as Modifier
                (target as LayoutNode).setModifier(modifier.then(extra as Modifier))
                return Unit
            }

            9 -> {
                val popupLayout = target as PopupLayout
                // The provider is replaced before the position is recomputed, so the update uses
                // the new provider.
                popupLayout.setPositionProvider(extra as PopupPositionProvider)
                popupLayout.updatePosition()
                // A new PopupDisposeResult is returned on every call, even when the provider is
                // unchanged.
                return PopupDisposeResult()
            }

            12 -> {
                val scope = arg as PlacementScope
                val placeable = target as Placeable
                // zIndex is read from the node at each placement, so a changed zIndex takes effect
                // the next time this runs.
                val zIndex = (extra as ZIndexNode).zIndex
                // With the base at (0, 0), the placeable lands exactly at its apparentOffset; for
                // example, an apparent offset of (6, 4) places it at (6, 4).
                val position = IntOffsetFactory.create(0, 0)
                // The frame adjustment is applied before the placeable is placed at its apparent
                // offset from the origin.
                PlacementScope.adjustForFrame(scope, placeable)
                placeable.placeAt(IntOffsetMath.plus(position, placeable.apparentOffset), zIndex, null)
                return Unit
            }

            13 -> {
                val context = target as Context
                val applicationContext = context.applicationContext
                val callbacks = extra as ConfigurationCallbacks
                // Callbacks are registered on the application context, so they outlive the given
                // context until the returned DisposeAction removes them.
                applicationContext.registerComponentCallbacks(callbacks)
                // The DisposeAction gets the original context rather than the application context,
                // along with variant 7 and the callbacks it will act on later.
                return DisposeAction(context, 7, callbacks)
            }

            14 -> {
                val context = target as Context
                val applicationContext = context.applicationContext
                val callbacks = extra as TrimMemoryCallbacks
                // Case 14 mirrors case 13: the trim-memory callbacks are registered on the
                // application context and paired with variant 8 in the returned DisposeAction.
                applicationContext.registerComponentCallbacks(callbacks)
                return DisposeAction(context, 8, callbacks)
            }

            15 -> {
                val view = target as TextInputView
                val host = extra as TextInputHost
                // Each call builds a new InputSessionGroup for the view, wrapping the host in an
                // InputCallback of variant 8; case 16 takes such a group as its target.
                val callback = InputCallback(8, host)
                return InputSessionGroup(view, callback)
            }

            16 -> {
                // Marks the group disposed and closes every connection still referenced
                val group = target as InputSessionGroup
                // Setting disposed and closing connections under the group lock keeps a connection
                // from being added halfway through disposal.
                synchronized(group.lock) {
                    group.disposed = true
                    val refs = group.connections
                    val size = refs.size
                    // The size check is needed because a do-while runs its body before testing;
                    // without it an empty list would read content[0].
                    if (size > 0) {
                        val content = refs.content
                        var i = 0
                        do {
                            // Connections are held weakly; entries already collected give null and
                            // are skipped.
                            val ref = (content[i] as WeakReference<*>).get() as ConnectionRef?
                            if (ref != null) {
                                val connection = ref.connection
                                if (connection != null) {
                                    ref.close(connection)
                                    // The connection field is cleared after closing so a later
                                    // close on the same ref does nothing.
                                    ref.connection = null
                                }
                            }
                        } while (++i < size)
                    }
                    // The list is cleared only after every live connection has been closed, which
                    // also drops the entries that were already collected. The host's input session
                    // state is reset after the lock is released.
                    group.connections.clear()
                }
                (extra as TextInputHost).inputSession.state.reset()
                return Unit
            }

            17 -> {
                val scheduler = target as FrameScheduler
                val callback = extra as FrameCallbackHandle
                synchronized(scheduler.lock) {
                    // Removal is done under the scheduler lock because the pending callback list
                    // is shared with the frame-dispatch path.
                    scheduler.pendingCallbacks.remove(callback)
                }
                return Unit
            }

            // Case 18 removes the callback from the clock's Choreographer itself, while case 17
            // only takes it out of the scheduler's pending list.
            18 -> {
                ((target as FrameClock).choreographer as Choreographer)
                    .removeFrameCallback(extra as FrameCallbackHandle)
                return Unit
            }

            19 -> {
                val owners = arg as ViewTreeOwners
                val content = extra as (Any?, Any?) -> Any?
                val composition = target as WrappedComposition
                // A disposed composition ignores new owners and content.
                if (!composition.disposed) {
                    // The lifecycle is taken from the owners passed on this call, so a different
                    // owner is not observed once addedToLifecycle is set.
                    val lifecycle = owners.lifecycleOwner.lifecycle
                    // The latest content is always stored, even when it cannot be applied yet.
                    composition.lastContent = content
                    // The first time the composition is only added as a lifecycle observer;
                    // content is set directly only on later calls and only once the lifecycle is
                    // at least CREATED.
                    if (composition.addedToLifecycle == null) {
                        // addedToLifecycle and lastContent are set before addObserver, so any
                        // event delivered during addObserver already finds the composition marked
                        // as added and its content in place.
                        composition.addedToLifecycle = lifecycle
                        lifecycle.addObserver(composition)
                    } else if (lifecycle.currentState.compareTo(Lifecycle.State.CREATED) >= 0) {
                        // While the lifecycle is below CREATED, nothing is set here and only
                        // lastContent holds the new content. At CREATED or beyond, the content is
                        // wrapped in a CompositionContent of variant 1 and set on the original
                        // composition.
                        val original = composition.original
                        val wrapped = CompositionContent(composition, content, 1)
                        original.setContent(ComposableLambda(-2000640158, wrapped, true))
                    }
                }
                return Unit
            }

            22 -> {
                // Builds (item index, child constraints) pairs for every span of the line
                val index = (arg as Number).toInt()
                val line = (target as LineProvider).lineConfiguration(index)
                // Items on a line are consecutive, so each span gets the next item index starting
                // from the line's first item.
                var itemIndex = line.firstItemIndex
                val spans: List<*> = line.spans
                val size = spans.size
                // The list is sized to the span count because exactly one pair is added per span.
                val result = ArrayList<Any?>(size)
                val tracker = extra as AxisTracker
                val count = spans.size
                var slot = 0
                for (spanIndex in 0 until count) {
                    // A span's width in slots is its packedValue converted to Int.
                    val span = (spans[spanIndex] as ItemSpan).packedValue.toInt()
                    val key: Int = itemIndex
                    // The slot advances by each span width; for example spans 1, 2, 1 start at
                    // slots 0, 1 and 3.
                    val childConstraints = tracker.childConstraints(slot, span)
                    // For a line whose first item is 10 with spans 1, 2, 1, items 10, 11 and 12
                    // get childConstraints(0, 1), (1, 2) and (3, 1).
                    result.add(Pair(key, Constraints(childConstraints)))
                    itemIndex++
                    slot += span
                }
                return result
            }

            23 -> {
                val scope = arg as PlacementScope
                val items = target as ArrayList<*>
                val size = items.size
                for (itemIndex in 0 until size) {
                    val item = items[itemIndex] as MeasuredItem
                    val placeables: List<*> = item.placeables
                    // Int.MIN_VALUE marks an item whose position has not been set yet, so placing
                    // it is rejected.
                    if (item.mainAxisLayoutSize == Int.MIN_VALUE) {
                        // The check runs for each item before its placeables, so the items before
                        // a failing one are already placed when this throws.
                        throw IllegalArgumentException("position() should be called first")
                    }
                    val count = placeables.size
                    for (placeableIndex in 0 until count) {
                        val placeable = placeables[placeableIndex] as Placeable
                        val width = placeable.width
                        val offset = item.offset
                        item.animator.getAnimation(placeableIndex, item.key)
                        // Each placeable goes to the item's offset plus its visualOffset; for
                        // example, offset (0, 120) and visualOffset (0, -8) give (0, 112).
                        PlacementScope.placeRelative(scope, placeable, IntOffsetMath.plus(offset, item.visualOffset))
                    }
                }
                (extra as ObservedValue).getValue()
                return Unit
            }

            26 -> {
                val registry = target as KeyRegistry
                val keys = registry.keys
                val key = extra
                // The key is removed right away, and the returned DisposeAction handles cleanup
                // later.
                keys.remove(key)
                // The DisposeAction gets the registry, variant 10 and the same key that was just
                // removed.
                return DisposeAction(registry, 10, key)
            }

            else -> return null
        }
}
