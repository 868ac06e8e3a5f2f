/*
 * Backs three unrelated callbacks with one four-argument function. Variant 0 shows a channel
 * screen, variant 1 shows an overlay screen, and any other variant acts as a SQLite cursor
 * factory. target holds the back callback for the screen variants and the support query for the
 * cursor variant.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.nav

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteProgram
import app.channels.ChannelScreens
import app.overlay.OverlayScreens

class RouteHandler(@JvmField val variant: Int, @JvmField val target: Any?) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?): Any? {
        when (variant) {
            0 -> {
                val onBack = target as () -> Unit
                val entry = second as NavBackStackEntry
                val composer = third as Composer
                val bundle = entry.arguments
                // A missing arguments bundle or channelId key falls back to the channel id "ch1".
                val channelId = bundle?.getString("channelId") ?: "ch1"
                ChannelScreens.channelScreen(channelId, onBack, null, composer, 0)
                // The screen variants return Unit, since the function must return a value.
                return Unit
            }

            1 -> {
                val onBack = target as () -> Unit
                val composer = third as Composer
                OverlayScreens.overlayScreen(onBack, null, composer, 0)
                return Unit
            }

            else -> {
                // Cursor factory: binds the query's arguments before the cursor is created.
                val supportQuery = target as SupportSQLiteQuery
                // Arguments arrive in CursorFactory.newCursor order: database (unused), driver,
                // edit table, query.
                val driver = second as SQLiteCursorDriver?
                val table = third as String?
                val query = fourth as SQLiteQuery
                supportQuery.bindTo(FrameworkSQLiteProgram(query))
                return SQLiteCursor(driver, table, query)
            }
        }
    }
}
