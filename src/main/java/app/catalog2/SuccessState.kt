/*
 * Holds a completed image load: the painter it produced and the success result, compared by value
 * so two states with equal painter and result are equal and hash alike.
 */
package app.catalog2

import androidx.compose.ui.graphics.painter.Painter
import coil.request.SuccessResult

public class SuccessState(
    override val painter: Painter,
    val result: SuccessResult,
) : PainterState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessState) return false
        if (this.painter != other.painter) return false
        if (this.result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        // The painter cannot be null here, so its hash is used directly before the result hash is
        // folded in with a 31 multiplier.
        var result = painter.hashCode()
        result = 31 * result + this.result.hashCode()

        return result
    }

    override fun toString(): String {
        return "Success(painter=${painter}, result=${result})"
    }
}
