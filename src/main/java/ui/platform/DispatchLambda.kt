/*
 * Packs many unrelated one-argument callbacks into one class. The constructor stores two captured
 * values and a case number, and each invoke casts the argument and both captures to the types that
 * case expects. The cases cover several kinds of callback: handlers taking an optional Throwable
 * that drop a registration, key handlers that return whether the event was consumed, placement and
 * draw blocks, effect setups that return a disposal object, font loading and caching, and
 * navigation option building. No cast is checked against the case number, so each index must be
 * paired with captures of the matching types, or invoke throws ClassCastException.
 */
package ui.platform

import adjust.SelectionAdjustment
import android.view.MotionEvent
import androidx.lifecycle.t_2
import animations.ScaleNode
import animations.SizeTransformSpec
import animations.SizeTransformer
import animations.TransitionScope
import app.compose.lambda.ComposeFunction2
import app.startup.KeyMatcher
import app.startup.Link
import app.startup.SelectionMode
import app.startup.SelectionState
import app.view.dispatch.Track
import cache.FontCache
import collection.ReadSet
import concurrency.WaiterList
import coroutines.CoroutineUtils
import coroutines.PendingContinuation
import draw.DrawUtils
import drawing.DrawScope
import focus.FocusController
import focus.FocusManager
import font.DefaultFamily
import font.FontResolver
import font.FontResult
import font.NamedFamily
import font.PlatformTypefaces
import font.TypefaceRequest
import geometry.IntOffsets
import gestures.SelectionGestureHandler
import graphics.BrushSpec
import graphics.LayerModifierNode
import graphics.OutlineHolder
import graphics.PathShape
import graphics.SimpleLayerNode
import host.AndroidClipboardAccess
import host.SoftwareKeyboardImpl
import input.InputUtils
import input.KeyEventWrapper
import interaction.FocusSearch
import interaction.InteractionItem
import interop.TouchDispatchState
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import layout.Placeable
import layout.PlacementScope
import locking.LockToken
import lru.ResultCache
import matching.PatternMatch
import menu.MenuBuilder
import menu.MenuState
import navhost.CleanupAction
import navhost.DisposeCallback
import navhost.NavHostEntries
import navhost.TransitionJob
import navigation.BackStackEntry
import navigation.Destination
import navigation.DestinationGraph
import navigation.DestinationGraphs
import navigation.NavigatorHost
import navigation.OptionsBuilder
import navigation.PopUpToSpec
import pointer.InteropFilter
import pointer.PointerChange
import runtime.CompositionRunner
import runtime.EffectScope
import runtime.FrameAwaiter
import runtime.FrameClock
import runtime.RunnerState
import runtime.SnapshotObserver
import runtime.StateValue
import scope.CoroutineScopeOwner
import selection.MenuAction
import selection.XtreamApi
import text.TextRange
import textinput.ObscuringTransformation
import textinput.TextStyleSpec
import transition.ChildTransition
import transition.DeferredAnimation
import transition.FiniteSpec
import transition.Specs
import transition.TransitionHost
import transition.TransitionSegment
import transition.TransitionState
import transition.TransitionValueAnimation
import units.OffsetMath
import units.PackedSize

/** One-argument lambda whose behaviour is chosen by [caseIndex], working on the two captured values. */
class DispatchLambda(
    @JvmField val firstCapture: Any?,
    @JvmField val caseIndex: Int,
    @JvmField val secondCapture: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Each branch has its own result type: Unit for side effects, a Boolean for key handling, an
     * animation spec, a font result, a string or a disposal object. A caller must read the result
     * as the type that matches its index.
     */
    override fun invoke(value: Any?): Any? {
        when (this.caseIndex) {
            0 -> {
                // The Throwable argument is unused here; only the captured handler and track
                // decide what happens.
                val e1 = value as Throwable?
                (this.firstCapture as Tag).handler.removeCallbacks(this.secondCapture as Track)
                return Unit
            }
            1 -> {
                val w = value as TextStyleSpec
                // Forwards the new style to the captured callback only when it differs from the
                // captured style, so an equal value causes no call.
                if ((this.firstCapture as TextStyleSpec) != w) {
                    (this.secondCapture as Function1<Any?, Any?>).invoke(w)
                }
                return Unit
            }
            2 -> {
                val a2 = (value as KeyEventWrapper).nativeEvent
                var z = false
                // Consumes the event only when selection mode is active and both the key code and
                // the event type match the values checked. In that case the selection is cleared
                // and true is returned, so the event goes no further.
                if ((this.firstCapture as SelectionState).currentMode() == SelectionMode.Selection && a2.keyCode == 4 && InputUtils.getEventType(a2) == 1) {
                    (this.secondCapture as XtreamApi).deselect(null)
                    z = true
                }
                return z
            }
            3 -> {
                val a2 = (value as KeyEventWrapper).nativeEvent
                val k1 = this.firstCapture as FocusManager
                var z = false
                val device = a2.device
                // Only events from a non-virtual device that supports source 513, with event type
                // 2 and a source other than 257, are handled; every other event returns false.
                if (device != null && device.supportsSource(513) && !device.isVirtual && InputUtils.getEventType(a2) == 2 && a2.source != 257) {
                    // Each matched key code moves focus with its own direction number and returns
                    // moveFocus's result. Key 23 instead shows the soft keyboard when one exists
                    // and returns true even when there is no keyboard.
                    z = if (KeyMatcher.matches(19, a2)) {
                        (k1 as FocusController).moveFocus(5)
                    } else if (KeyMatcher.matches(20, a2)) {
                        (k1 as FocusController).moveFocus(6)
                    } else if (KeyMatcher.matches(21, a2)) {
                        (k1 as FocusController).moveFocus(3)
                    } else if (KeyMatcher.matches(22, a2)) {
                        (k1 as FocusController).moveFocus(4)
                    } else if (KeyMatcher.matches(23, a2)) {
                        val c2 = (this.secondCapture as SelectionState).softwareKeyboard
                        if (c2 != null) {
                            (c2 as SoftwareKeyboardImpl).show()
                        }
                        true
                    } else {
                        false
                    }
                }
                return z
            }
            4 -> {
                // Places the captured placeable at offset zero with the node's layer block; case 5
                // does the same for a SimpleLayerNode.
                PlacementScope.placeWithLayer(value as PlacementScope, this.firstCapture as Placeable, 0, 0, (this.secondCapture as LayerModifierNode).layerBlock, 4)
                return Unit
            }
            5 -> {
                PlacementScope.placeWithLayer(value as PlacementScope, this.firstCapture as Placeable, 0, 0, (this.secondCapture as SimpleLayerNode).layerBlock, 4)
                return Unit
            }
            6 -> {
                // Tracks the span covered by all matches. The first match replaces the -1 sentinel
                // with its start, and every match moves the end one past its last index. For
                // matches at 2..4 and then 7..9, the start ends at 2 and the end at 10. Every
                // match returns an empty string.
                val d = value as PatternMatch
                val k1 = this.firstCapture as Ref.IntRef
                if (k1.element == -1) {
                    k1.element = d.range().first
                }
                (this.secondCapture as Ref.IntRef).element = d.range().last + 1
                return ""
            }
            7 -> {
                val j3 = value as OptionsBuilder
                val l = this.secondCapture as NavigatorHost
                val a2 = j3.animations
                // Enter and exit animations are cleared for every destination, before the pop-up
                // settings are decided.
                a2.enterAnim = 0
                a2.exitAnim = 0
                val k1 = this.firstCapture as Destination
                // Only graph destinations get pop-up settings. The loop walks the graph's
                // hierarchy and stops early as soon as one ancestor is the parent of the current
                // back-stack entry's destination.
                if (k1 is DestinationGraph) {
                    val d2 = DestinationGraphs.hierarchy(k1).iterator()
                    while (true) {
                        if (!d2.hasNext()) {
                            // No ancestor matched the current entry: pop up to the graph's start destination.
                            j3.popUpToId = DestinationGraphs.findStartDestination(l.graph()).id
                            j3.inclusive = false
                            val popUpTo = PopUpToSpec()
                            popUpTo.saveState = true
                            // The final inclusive and saveState values come from a fresh
                            // PopUpToSpec whose saveState was set to true.
                            j3.inclusive = popUpTo.inclusive
                            j3.saveState = popUpTo.saveState
                            break
                        }
                        val y = d2.next() as Destination
                        // The current entry is read again on every step. A null entry gives a null
                        // parent, and no ancestor can equal that.
                        val entry = l.currentEntryState.current() as BackStackEntry?
                        val loaded = entry?.destination
                        if (y == loaded?.parent) {
                            break
                        }
                    }
                }
                return Unit
            }
            8 -> {
                val h1 = value as EffectScope
                val k1 = this.firstCapture as NavigatorHost
                val l = this.secondCapture as t_2
                val s1 = k1.lifecycleObserver
                // Acts only when the owner changes. The observer goes to the previous owner, if
                // any, through f() and k(); the new owner is then stored and receives the observer
                // through f() and a(). A repeated call with the same owner touches nothing.
                if (l != k1.lifecycleOwner) {
                    val o2 = k1.lifecycleOwner
                    if (o2 != null) {
                        o2.f()?.k(s1)
                    }
                    k1.lifecycleOwner = l
                    l.f().a(s1)
                }
                // Returns a new DisposeCallback on every run, whether or not the owner changed.
                return DisposeCallback(0)
            }
            9 -> {
                val h1 = value as EffectScope
                val k1 = this.firstCapture as StateValue<*>
                val l = this.secondCapture as NavHostEntries
                // Nothing is registered at setup; only the cleanup object built from both captures
                // is returned.
                return CleanupAction(k1, 1, l)
            }
            10 -> {
                val s1 = value as PointerChange
                val k1 = this.firstCapture as SelectionGestureHandler
                val c2 = s1.position
                val l = this.secondCapture as SelectionAdjustment
                val j3 = k1.manager as XtreamApi
                var z = false
                // Updates the selection only when the field has focus, its text is not empty and
                // its state has a layout result. The pointer change is consumed only then, so
                // other handlers still see the changes that were ignored.
                if (j3.hasFocus() && j3.currentValue().text.content.length != 0) {
                    val d2 = j3.state
                    if (d2 != null && d2.layoutResult() != null) {
                        k1.updateSelection(j3.currentValue(), c2, false, l)
                        z = true
                    }
                }
                if (z) {
                    s1.consume()
                }
                return Unit
            }
            11 -> {
                val g2 = value as MenuBuilder
                val k1 = this.firstCapture as XtreamApi
                val cancellablePredicate = k1.editable
                val z2 = k1.transformation is ObscuringTransformation
                val b = TextRange.isCollapsed(k1.currentValue().selection)
                val l = this.secondCapture as MenuState
                // Each item's enabled flag comes from the current selection, editability and
                // whether the text is obscured. The first item needs a non-collapsed selection, an
                // editable field and no obscuring transformation.
                val z3 = !b && cancellablePredicate.value as Boolean && !z2
                MenuBuilder.addItem(g2, Link(1), z3, MenuAction(l, k1, 0))
                // The second item drops the editability requirement but still needs a
                // non-collapsed, non-obscured selection.
                val z4 = !b && !z2
                MenuBuilder.addItem(g2, Link(2), z4, MenuAction(l, k1, 1))
                // The third item needs an editable field and a clipboard whose primary clip
                // description has a text MIME type. A missing clipboard or clip description
                // disables it.
                val z5 = if (cancellablePredicate.value as Boolean) {
                    val g1 = k1.clipboard
                    if (g1 != null) {
                        (g1 as AndroidClipboardAccess).clipboardManager.primaryClipDescription?.hasMimeType("text/*") ?: false
                    } else {
                        false
                    }
                } else {
                    false
                }
                MenuBuilder.addItem(g2, Link(3), z5, MenuAction(l, k1, 2))
                // Select-all is offered unless the selection already covers the whole text.
                val z6 = TextRange.max(k1.currentValue().selection) - TextRange.min(k1.currentValue().selection) != k1.currentValue().text.content.length
                // For 5 characters of text and a selection from 0 to 5, the difference is 5, so
                // the item is disabled; any shorter range enables it.
                MenuBuilder.addItem(g2, Link(4), z6, MenuAction(l, k1, 3))
                return Unit
            }
            12 -> {
                // The argument is ignored; the typeface depends only on the request's family,
                // style and weight.
                val c = value as (Any?) -> Any?
                val k1 = this.firstCapture as FontResolver
                val l = this.secondCapture as TypefaceRequest
                val a3 = l.family
                val second = k1.platformHolder.loader as PlatformTypefaces
                val familyResult = l.style
                val weightResult = l.weight
                // A null or default family gets the default typeface, and a named family is looked
                // up by name. Any other family type yields null, which leads to the
                // IllegalStateException below.
                val loaded = if (a3 == null || a3 is DefaultFamily) {
                    FontResult(second.defaultTypeface(weightResult, familyResult))
                } else if (a3 is NamedFamily) {
                    FontResult(second.namedTypeface(a3, weightResult, familyResult))
                } else {
                    null
                }
                return loaded ?: throw IllegalStateException("Could not load font")
            }
            13 -> {
                val s1 = value as FontResult
                val k1 = this.firstCapture as FontCache
                val j3 = k1.lock as LockToken
                val l = this.secondCapture as TypefaceRequest
                // Under the cache's lock, a cacheable result is stored for the request, and a
                // non-cacheable one removes any entry for that request.
                synchronized(j3) {
                    if (s1.cacheable) {
                        (k1.store as ResultCache).put(l, s1)
                    } else {
                        (k1.store as ResultCache).remove(l)
                    }
                }
                return Unit
            }
            14 -> {
                val e1 = value as Throwable?
                val k1 = this.firstCapture as FrameClock
                val l = this.secondCapture as FrameAwaiter
                // Removes this awaiter under the clock's lock. Once no awaiters remain, the
                // counter is set to 0 so it agrees with the empty list.
                synchronized(k1.lock) {
                    k1.awaiters.remove(l)
                    if (k1.awaiters.isEmpty()) {
                        k1.awaiterCount.set(0)
                    }
                }
                return Unit
            }
            15 -> {
                val e1 = value as Throwable?
                val k1 = this.firstCapture as WaiterList
                val l = this.secondCapture as PendingContinuation
                // Drops the pending continuation from the list under the shared lock; the
                // Throwable is ignored.
                synchronized(k1.entry) {
                    (k1.written as ArrayList<Any?>).remove(l)
                }
                return Unit
            }
            16 -> {
                val e1 = value as Throwable?
                val k1 = this.firstCapture as CompositionRunner
                // Under the state lock, records the captured cause and moves the runner to
                // ShutDown. When a cause exists and the incoming error is a non-cancellation
                // error, both are passed to b_2.h first.
                synchronized(k1.stateLock) {
                    val cause = this.secondCapture as Throwable?
                    if (cause != null && e1 != null && e1 !is CancellationException) {
                        android.support.v4.media.session.b_2.h(cause, e1)
                    }
                    k1.closeCause = cause
                    k1.state.update(null, RunnerState.ShutDown)
                }
                return Unit
            }
            17 -> {
                (this.firstCapture as SnapshotObserver).recordRead(value)
                val l = this.secondCapture as ReadSet?
                l?.add(value)
                return Unit
            }
            18 -> {
                val n0 = value as PlacementScope
                val k1 = this.firstCapture as Placeable
                // The position is offset zero plus the placeable's apparent offset, and the
                // current scale value is passed to placeAt alongside it.
                val j3 = (this.secondCapture as ScaleNode).scale.floatValue()
                val b = IntOffsets.pack(0, 0)
                PlacementScope.beforePlace(n0, k1)
                k1.placeAt(OffsetMath.add(b, k1.apparentOffset), j3, null)
                return Unit
            }
            19 -> {
                val d1 = value as TransitionSegment
                val d2 = (this.firstCapture as SizeTransformer).targetSizes
                // Looks up the recorded sizes for the initial and target states; a missing entry
                // counts as packed size 0.
                val k2a = d2.get(d1.initialState()) as StateValue<*>?
                val l1 = if (k2a != null) (k2a.value as PackedSize).packed else 0L
                val l = d2.get(d1.targetState()) as StateValue<*>?
                val l2 = if (l != null) (l.value as PackedSize).packed else 0L
                // A size transform that returns a spec takes priority. With no transform, or with
                // a null result from it, the spec from Specs.spring is returned.
                val t0 = (this.secondCapture as TransitionScope).sizeTransform.value as SizeTransformSpec?
                if (t0 != null) {
                    val w = t0.sizeAnimation.invoke(PackedSize(l1), PackedSize(l2)) as FiniteSpec?
                    if (w != null) {
                        return w
                    }
                }
                return Specs.spring(7, null)
            }
            20 -> {
                val motionEvent = value as MotionEvent
                val l = this.secondCapture as InteropFilter
                val i = 2
                // When the masked action is 0, the filter's answer sets the dispatch mode: false
                // stores 3 and true stores 2. Other events are passed to the filter and its result
                // is ignored.
                if (motionEvent.actionMasked == 0) {
                    val k = this.firstCapture as TouchDispatchState
                    val a2 = l.onTouchEvent
                    k.dispatchMode = if (!(a2.invoke(motionEvent) as Boolean)) 3 else i
                } else {
                    val a3 = l.onTouchEvent
                    a3.invoke(motionEvent)
                }
                return Unit
            }
            21 -> {
                val n = (value as Number).toInt()
                // Treats the argument as an index and calls the captured function with it and the
                // list element at that position, so an index outside the list throws.
                return (this.firstCapture as ComposeFunction2).invoke(n, (this.secondCapture as List<*>).get(n))
            }
            22 -> {
                val h1 = value as EffectScope
                val k1 = this.firstCapture as TransitionHost
                val l = this.secondCapture as ChildTransition
                // Registers the child and marks the host active at setup, and returns the cleanup
                // object built from the host and the child.
                k1.children.add(l)
                k1.active.value = true
                return CleanupAction(k1, 2, l)
            }
            23 -> {
                val h1 = value as EffectScope
                // Launches a TransitionJob for the captured state in the captured scope, then
                // returns a DisposeCallback.
                CoroutineUtils.launch(this.firstCapture as CoroutineScopeOwner, null, TransitionJob(this.secondCapture as TransitionState, null), 1)
                return DisposeCallback(1)
            }
            24 -> {
                val h1 = value as EffectScope
                val k1 = this.firstCapture as TransitionState
                val l = this.secondCapture as TransitionState
                // Adds the child state to the parent's list at setup, and returns a cleanup object
                // built from both states.
                k1.childTransitions.add(l)
                return CleanupAction(k1, 3, l)
            }
            25 -> {
                val h1 = value as EffectScope
                val k1 = this.firstCapture as TransitionState
                val l = this.secondCapture as DeferredAnimation
                // Nothing is added at setup here, unlike the neighbouring cases; only the cleanup
                // object is returned.
                return CleanupAction(k1, 4, l)
            }
            26 -> {
                val h1 = value as EffectScope
                val k2 = this.firstCapture as TransitionState
                val l = this.secondCapture as TransitionValueAnimation
                // Adds the animation to the state's list at setup, and returns a cleanup object
                // built from both.
                k2.animations.add(l)
                return CleanupAction(k2, 5, l)
            }
            27 -> {
                val c0 = value as DrawScope
                // The content is drawn first, so the outline is painted over it.
                c0.drawContent()
                DrawUtils.drawOutline(c0, (this.firstCapture as OutlineHolder).outline, this.secondCapture as BrushSpec, 0.0f, null, 60)
                return Unit
            }
            28 -> {
                val c0 = value as DrawScope
                c0.drawContent()
                // Same as the case above, but the outline comes from a path shape instead of an
                // outline holder.
                DrawUtils.drawOutline(c0, this.firstCapture as PathShape, this.secondCapture as BrushSpec, 0.0f, null, 60)
                return Unit
            }
            else -> {
                val e1 = value as Throwable?
                (this.firstCapture as FocusSearch).release(this.secondCapture as InteractionItem)
                return Unit
            }
        }
    }
}
