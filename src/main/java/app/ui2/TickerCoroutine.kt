/*
 * Keeps a long state in step with the wall clock through an endless suspend loop; the variant only
 * decides whether the first write happens at once or after the first 30-second wait.
 */
package app.ui2

import androidx.compose.runtime.MutableLongState as LongState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Writes the current time into the state every 30 seconds
class TickerCoroutine(
    @JvmField val ticker: LongState,
    @JvmField val variant: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            // Variant 0 and any unlisted variant leave the state untouched at first: if launched
            // at time t, the first write lands at t plus 30 seconds.
            0 -> {
                delay(30000L)
                // The loop has no exit and stops only when the coroutine is cancelled, which the
                // suspending delay observes.
                while (true) {
                    ticker.setLong(System.currentTimeMillis())
                    delay(30000L)
                }
            }

            // Variants 1 and 2 write before the first wait, so the state holds current epoch
            // milliseconds right away.
            1 -> {
                ticker.setLong(System.currentTimeMillis())
                delay(30000L)
                while (true) {
                    ticker.setLong(System.currentTimeMillis())
                    delay(30000L)
                }
            }

            2 -> {
                val firstTime = System.currentTimeMillis()
                val firstZone = systemZone
                ticker.setLong(firstTime)
                delay(30000L)
                while (true) {
                    val currentTimeMillis = System.currentTimeMillis()
                    val zone = systemZone
                    ticker.setLong(currentTimeMillis)
                    delay(30000L)
                }
            }

            else -> {
                delay(30000L)
                while (true) {
                    val currentTimeMillis = System.currentTimeMillis()
                    val zone = systemZone
                    ticker.setLong(currentTimeMillis)
                    delay(30000L)
                }
            }
        }
    }
}
