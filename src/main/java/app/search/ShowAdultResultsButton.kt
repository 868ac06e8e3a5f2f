/*
 * Composable row content that shows the adult result count in its label; for example, 3 gives
 * "Show Adult Results (3)".
 */
package app.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ShowAdultResultsButton(
    private val adultCount: Int
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text("Show Adult Results ($adultCount)")
    }
}
