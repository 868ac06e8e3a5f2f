/*
 * Builds the effect callback that, for a slot index, picks two CatalogMemberRow values over the
 * same SyncHandle and registers them with PrimaryContentFocus under the items object. It then
 * returns a TokenUnregisterAction that carries a token for that slot and the same items object.
 */
package app.ui2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.nav.PrimaryContentFocus
import app.nav.TokenUnregisterAction
import app.sync.SyncHandle

public class DisposableEffectFactory(
    val items: Any?,
    val keyEvent: SyncHandle,
    val index: Int
) : (DisposableEffectScope) -> DisposableEffectResult {
    public override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val syncHandle = this.keyEvent
        val eventType = this.index
        // Slot n uses code 2n for the first row and 2n+1 for the second. Any index other than 0 to
        // 3, including a negative one, uses codes 8 and 9; for example, index 2 gives 4 and 5.
        val func1 = when (eventType) {
            0 -> CatalogMemberRow(syncHandle, 0)
            1 -> CatalogMemberRow(syncHandle, 2)
            2 -> CatalogMemberRow(syncHandle, 4)
            3 -> CatalogMemberRow(syncHandle, 6)
            else -> CatalogMemberRow(syncHandle, 8)
        }
        val func2 = when (eventType) {
            0 -> CatalogMemberRow(syncHandle, 1)
            1 -> CatalogMemberRow(syncHandle, 3)
            2 -> CatalogMemberRow(syncHandle, 5)
            3 -> CatalogMemberRow(syncHandle, 7)
            else -> CatalogMemberRow(syncHandle, 9)
        }
        val keyEventObj = this.items
        PrimaryContentFocus.registerPrimaryContent(
            keyEventObj,
            func1,
            func2
        )
        // Slots 0 to 3 map to tokens 2 to 5, and every other index maps to 8.
        val tokenToRemove = when (eventType) {
            0 -> 2
            1 -> 3
            2 -> 4
            3 -> 5
            else -> 8
        }
        return TokenUnregisterAction(
            tokenToRemove,
            keyEventObj
        )
    }
}
