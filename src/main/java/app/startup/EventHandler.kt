/*
 * Implements a single function object that picks one of five unrelated handlers by kind. Its
 * fields are untyped, and each branch casts them to the types it expects, so the kind and the
 * argument order at construction must match that branch. Kind 0 draws a cursor line after the
 * content. Kind 1 copies text field parameters into a TextFieldState. Kind 2 reports a back-stack
 * entry together with the entries not yet reported. Kind 3 attaches a menu view and returns a
 * CatalogWriteAction. Any other kind handles confirm-key events.
 */
package app.startup

import android.graphics.Paint
import android.os.Bundle
import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.key.nativeKeyEvent
import app.catalog3.ChannelSource
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The constructor does not check its values, so a mismatched field shows up as a
 * ClassCastException only when invoke runs.
 */
class EventHandler(
    private val state: Any?,
    private val owner: Any?,
    private val callback: Any?,
    private val extra: Any?,
    private val action: Any?,
    private val kind: Int
) : (Any?) -> Any? {
    /**
     * Builds a kind 1 handler with reordered arguments: fieldOwner goes to state, options to
     * owner, value to callback, holder to extra and onChange to action, which matches the casts in
     * branch 1.
     */
    constructor(
        value: TextParams,
        fieldOwner: TextFieldOwner,
        options: BackStackEntryList,
        holder: ChannelSourceHolder,
        onChange: (Any?) -> Unit
    ) : this(fieldOwner, options, value, holder, onChange, 1)

    /**
     * Kinds 0 to 2 return Unit, kind 3 returns a CatalogWriteAction, and the key branch returns a
     * Boolean that tells whether it handled the event.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val drawScope = arg as DrawScope
                drawScope.drawContent()
                val dc = drawScope.canvasScope
                // When alpha is exactly zero, the content is still drawn but the cursor line and
                // its paint setup are skipped.
                val alpha = (state as ChannelSource).alpha.floatValue
                if (alpha != 0f) {
                    val t = owner as OffsetMapping
                    val tp = callback as TextParams
                    // Reads the upper 32 bits of the packed selection as an offset in the original
                    // text, then maps it to the transformed text before the cursor rectangle is
                    // looked up.
                    val s = t.originalToTransformed((tp.selection shr 32).toInt())
                    val sel = extra as SelectionState
                    val proxy = sel.layoutProxy()
                    val d = if (proxy != null) {
                        proxy.value.getCursorRect(s)
                    } else {
                        // With no layout, this empty rect gives a zero-length line, and the
                        // clamping below moves it to x = w / 2.
                        Rect(0f, 0f, 0f, 0f)
                    }
                    val w = drawScope.toPx(CursorDefaults.Thickness)
                    // Keep the cursor line inside the drawing bounds.
                    var x = d.left + w / 2
                    // Example: width 100 px, thickness 2 px. A rect left of 99.5 gives x 100.5,
                    // which is clamped to 99. A left of -3 gives -2, which is raised to 1.
                    val d1 = dc.size.width - w / 2
                    if (x > d1) x = d1
                    if (x < w / 2) x = w / 2
                    val p1 = Offset(x, d.top)
                    val p2 = Offset(x, d.bottom)
                    val p = action as Canvas
                    val cds = dc.drawParams.canvas
                    // The stroke paint is created once and cached on the draw scope. Later draws
                    // reuse it, so the checks below restore the settings this line needs and write
                    // each one only when it differs.
                    var paint = dc.strokePaint
                    if (paint == null) {
                        paint = PaintFactory.create()
                        paint.setStyle(1)
                        dc.strokePaint = paint
                    }
                    val nativePaint = paint.nativePaint as Paint
                    // The Canvas held in action applies the alpha and draw size to the paint
                    // before the fixed stroke settings are forced.
                    p.applyTo(alpha, dc.size, paint)
                    if (paint.colorFilter != null) paint.setColorFilter(null)
                    if (paint.blendMode != 3) paint.setBlendMode(3)
                    // The stroke width equals the thickness used for clamping, so the line's
                    // half-width stays inside the bounds.
                    if (nativePaint.strokeWidth != w) nativePaint.strokeWidth = w
                    if (nativePaint.strokeMiter != 4f) nativePaint.strokeMiter = 4f
                    if (paint.cap() != 0) paint.setCap(0)
                    if (paint.join() != 0) paint.setJoin(0)
                    if (!nativePaint.isFilterBitmap) nativePaint.setFilterBitmap(true)
                    cds.drawLine(p1, p2, paint)
                }
                return Unit
            }

            1 -> {
                // Copies the new parameters and callbacks into the shared field state. When the
                // owner has no node, x, y and keyboard all become null.
                val s = arg as TextFieldState
                val w = callback as TextParams
                val l = (state as TextFieldOwner).node
                val options = owner as BackStackEntryList
                val holder = extra as ChannelSourceHolder
                @Suppress("UNCHECKED_CAST")
                val onChange = action as (Any?) -> Unit
                s.value = w
                s.options = options
                s.holder = holder
                s.onChange = onChange
                s.x = l?.x
                s.y = l?.y
                // The keyboard controller is resolved through the node's local values, so it
                // depends on the node being present.
                s.keyboard = if (l != null) {
                    FocusLogic.currentValueOf(l, PlatformLocals.keyboard) as KeyboardController?
                } else {
                    null
                }
                return Unit
            }

            2 -> {
                // Sets the shared flag to record that an entry arrived. It then passes the
                // navigator this entry plus the run of entries from the last consumed index
                // through this one.
                val entry = arg as BackStackEntry
                val consumed = callback as Ref.IntRef
                (state as Ref.BooleanRef).element = true
                @Suppress("UNCHECKED_CAST")
                val entryList = owner as ArrayList<BackStackEntry>
                val index = entryList.indexOf(entry)

                // Example: list [A, B, C, D], consumed 1, entry C at index 2. subList(1, 3) gives
                // [B, C], and consumed becomes 3, so the next call starts at D. An entry not in
                // the list sends an empty list and leaves consumed unchanged. This requires
                // consumed ≤ index + 1.
                val unseenEntries = if (index != -1) {
                    val subList = entryList.subList(consumed.element, index + 1)
                    consumed.element = index + 1
                    subList
                } else {
                    emptyList()
                }

                val bundle = action as Bundle?
                (extra as NavigatorHost).addEntry(
                    entry.destination,
                    bundle,
                    entry,
                    unseenEntries
                )
                return Unit
            }

            // Adds the menu view to its window manager first, then updates it with the dismiss
            // callback, properties, optional string and measure request. The result wraps the menu
            // in a CatalogWriteAction of kind 4.
            3 -> {
                val menu = state as MenuView
                menu.windowManager.addView(menu, menu.windowParams)
                @Suppress("UNCHECKED_CAST")
                menu.update(
                    owner as () -> Unit,
                    callback as MenuProperties,
                    extra as String?,
                    action as MeasureRequest
                )
                return CatalogWriteAction(
                    4,
                    menu
                )
            }

            else -> {
                // Acts only on key codes found among the first three entries of
                // KeyCodes.confirmKeys. Any other key returns false and leaves the event
                // unconsumed.
                val scope = state as CoroutineScope
                val event = (arg as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
                val focus = extra as FocusManager
                val fs = callback as FocusSearch
                @Suppress("UNCHECKED_CAST")
                val firedState = action as MutableState<Boolean>
                val keyCode = event.keyCode
                val isDpad = (0 until 3).any { KeyCodes.confirmKeys[it] == keyCode }
                if (!isDpad) return false
                when (event.action) {
                    // On key down, a mode 1 task is launched only for the first press. Auto-repeat
                    // downs launch nothing but are still reported as handled.
                    KeyEvent.ACTION_DOWN -> if (event.repeatCount == 0) {
                        scope.launch(block = KeyHandlerTask(fs, focus, mode = 1))
                    }

                    // On key up, a true firedState is consumed: it is cleared and nothing runs.
                    // Otherwise a mode 2 task is launched and the optional owner callback runs at
                    // once on the calling thread, not inside that coroutine.
                    KeyEvent.ACTION_UP -> {
                        if (firedState.value) {
                            firedState.value = false
                        } else {
                            scope.launch(block = KeyHandlerTask(fs, focus, mode = 2))
                            @Suppress("UNCHECKED_CAST")
                            (owner as (() -> Unit)?)?.invoke()
                        }
                    }
                }
                // Any other action on a confirm key is also reported as handled.
                return true
            }
        }
    }
}
