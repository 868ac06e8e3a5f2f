// Cases taken out of app/ui/DispatchLambda.kt (left out of the build; moved with the class's fields):
// 1, 2, 5 and the last return an app.effects.StateDisposer over app.focus.GridFocusRecord /
// ListFocusRecord (and r.b1_2), which the first commit defines nowhere; the tree does not say what
// their disposal undoes.
package app.ui

import androidx.compose.runtime.MutableState
import app.effects.StateDisposer
import app.focus.GridFocusRecord
import app.focus.ListFocusRecord
import app.nav.HeaderState

class DispatchLambdaTakenOutCases(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val caseId: Int,
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (caseId) {
            1 -> {
                return StateDisposer(
                    first as x.s_2,
                    second as r.b1_2,
                    third as MutableState<*>,
                    fourth as List<*>,
                    0
                )
            }
            2 -> {
                return StateDisposer(
                    first as x.s_2,
                    second as Map<*, *>,
                    third as ListFocusRecord,
                    fourth as ListFocusRecord,
                    1
                )
            }
            5 -> {
                return StateDisposer(
                    first as y.s_2,
                    second as GridFocusRecord,
                    third as GridFocusRecord,
                    fourth as GridFocusRecord,
                    2
                )
            }
            else -> {
                return StateDisposer(
                    first as HeaderState,
                    second as x.s_2,
                    third as y.s_2,
                    fourth as HeaderState
                )
            }
        }
    }
}
