/*
 * Adapts the category screens to callers that pass changed flags, a Composer and two String
 * callbacks: each wrapper renders through render(composer) and turns the reported item into a
 * route. detailRoute picks series_detail/ for ids starting with series_ and movie_detail/
 * otherwise, so "series_301" gives "series_detail/series_301"; the play action always builds
 * player/ plus the encoded id.
 */
@file:JvmName("ContentBrowseKt")

package app.cache

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.model.ContentItem
import app.ui.render

/*
 * The movies and series routes' screens as NavComposable cases 0 and 1 call them, with two String
 * callbacks (StringForwarder 2/3 and 10/11 of the root's onOpenDetail and onNavigate): choosing an
 * item opens its detail route, the play key its player route.
 */

/** The detail route of a movie or series item. */
fun detailRoute(item: ContentItem): String =
    (if (item.id.startsWith("series_")) "series_detail/" else "movie_detail/") + Uri.encode(item.id)

/**
 * The inner call has three arguments, so it resolves to the three-parameter screen rather than
 * back to this wrapper.
 */
fun MovieCategoriesScreen(changed: Int, composer: Composer, onOpenDetail: (String) -> Unit, onNavigate: (String) -> Unit, modifier: Modifier?) =
    render(composer) {
        MovieCategoriesScreen({ onOpenDetail(detailRoute(it)) }, { onNavigate("player/" + Uri.encode(it.id)) }, modifier ?: Modifier)
    }

fun SeriesCategoriesScreen(changed: Int, composer: Composer, onOpenDetail: (String) -> Unit, onNavigate: (String) -> Unit, modifier: Modifier?) =
    render(composer) {
        SeriesCategoriesScreen({ onOpenDetail(detailRoute(it)) }, { onNavigate("player/" + Uri.encode(it.id)) }, modifier ?: Modifier)
    }
