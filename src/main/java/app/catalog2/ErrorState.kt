/*
 * Holds a failed image load: an optional painter plus the error result, compared by value so two
 * failures with equal painter and result are equal and hash alike.
 */
package app.catalog2

import androidx.compose.ui.graphics.painter.Painter
import coil.request.ErrorResult

public class ErrorState(
    override val painter: Painter?,
    val result: ErrorResult,
) : PainterState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorState) return false
        if (this.painter != other.painter) return false
        if (this.result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        // A null painter counts as 0, then the result hash is folded in; e.g. painter hash 0 and
        // result hash 5 give 31 * 0 + 5 = 5.
        var result = painter?.hashCode() ?: 0
        result = 31 * result + this.result.hashCode()

        return result
    }

    override fun toString(): String {
        return "Error(painter=${painter}, result=${result})"
    }
}
