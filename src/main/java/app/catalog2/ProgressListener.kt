/*
 * Bundles many small single-argument functions behind one type, chosen by an integer kind fixed at
 * construction. Each branch casts its argument to the type its kind expects, so a mismatched
 * argument fails with a ClassCastException. Branches cover SQLite statement stepping, blank-field
 * filters on catalog entities, fields of EPG fetch results, integer halving and thirding, fixed
 * navigation transitions and navigation options.
 */
package app.catalog2

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavOptionsBuilder
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.catalog4.CatalogChannelEntity
import app.catalog4.CatalogContentEntity
import app.catalog4.ShortEpgFetchResult
import app.model.Channel
import app.nav.Screen
import coil.compose.AsyncImagePainter.State as PainterState

// Single-argument function whose behaviour is selected by kind (database queries, filters, navigation options).
public class ProgressListener(private val kind: Int) : (Any?) -> Any? {

    /**
     * The database argument is not stored; this constructor only selects kind 2.
     */
    public constructor(database: RoomDatabase) : this(2)

    override operator fun invoke(p1: Any?): Any? = when(kind) {
        0 -> Unit
        1 -> p1 as PainterState
        2 -> TODO()
        3 -> (p1 as SQLiteStatement).step() as Any?
        4 -> {
            val c = p1 as SQLiteStatement
            buildList {
                // Steps through every result row and collects column 0 of each as an Int, so an
                // empty result gives an empty list.
                while (c.step()) {
                    add(c.getLong(0).toInt())
                }
            }
        }
        // The cache-maintenance queries (kinds 5 to 10) run in CacheMaintenanceQuery.
        in 5..10 -> CacheMaintenanceQuery(kind).invoke(p1)
        // Kinds 11 to 15 are predicates that are true when the named field holds at least one
        // non-whitespace character.
        11 -> !(p1 as CatalogContentEntity).playbackUrl.isBlank()
        12 -> !(p1 as CatalogContentEntity).seriesId.isBlank()
        13 -> !(p1 as CatalogContentEntity).playbackUrl.isBlank()
        14 -> !(p1 as CatalogContentEntity).seriesId.isBlank()
        15 -> !(p1 as CatalogChannelEntity).epgChannelId.isBlank()
        16 -> (p1 as ShortEpgFetchResult).succeeded
        17 -> (p1 as ShortEpgFetchResult).channel
        // Integer division truncates toward zero, e.g. an argument of 7 gives -3 for kinds 19 and
        // 20, 3 for kind 21 and 2 for kind 22.
        19 -> -(p1 as Int) / 2
        20 -> -(p1 as Int) / 2
        21 -> (p1 as Int) / 2
        22 -> (p1 as Int) / 3
        23 -> EnterTransition.None
        24 -> ExitTransition.None
        25 -> {
            val options = p1 as NavOptionsBuilder
            val fallback = Screen.fallback
            // Pops the back stack up to and including the login destination, so login is removed
            // from it, and launchSingleTop keeps a duplicate of the target from being pushed on
            // top.
            options.popUpTo("login") {
                inclusive = true
            }
            options.launchSingleTop = true
            Unit
        }
        26 -> {
            val options = p1 as NavOptionsBuilder
            val fallback = Screen.fallback
            options.popUpTo("login") {
                inclusive = true
            }
            options.launchSingleTop = true
            Unit
        }
        // Kind 27 and every unlisted kind, including 18, return the channel id.
        27 -> (p1 as Channel).id
        else -> (p1 as Channel).id
    }
}
