/*
 * Dispatches by kind over untyped arguments. Kinds 0 to 3 insert an entity through one of the
 * DAO's insert adapters on a given connection. Kind 5 returns a dispose callback built from the
 * first and second arguments, and kind 6 adds four lazy list items whose content is built from the
 * same pair. Each case casts its arguments to the types it needs, so a mismatched argument throws
 * ClassCastException. Kind 5 returns its callback; every other kind, including unknown ones such
 * as 4, falls through and returns Unit.
 */
package app.catalog4

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.sqlite.SQLiteConnection
import app.effects.DisposeCallbacks
import app.screens.RowItemContent

// Cases taken out of ActionDispatcher, not compiled: kinds 0-3 are Room-generated insert-adapter calls
// (StagingProgramEntity and StagingMetadataEntity exist nowhere; the built CatalogDao_Impl inserts with
// its own statements), kinds 5 and 6 construct DisposeCallbacks and RowItemContent, which the first
// commit defines nowhere and whose bodies it does not give.
@Suppress("UNCHECKED_CAST")
private fun actionDispatcherTakenOutCases(first: Any?, kind: Int, second: Any?, arg: Any?): Any? {
        when (kind) {
            0 -> {
                // Kinds 0 to 3 insert the entity held in second through the DAO's adapter on the
                // connection passed as arg.
                val dao = first as CatalogDao_Impl
                dao.insertAdapterOfStagingProgramEntity.insert(arg as SQLiteConnection, second as StagingProgramEntity)
            }
            1 -> {
                val dao = first as CatalogDao_Impl
                dao.insertAdapterOfStagingMetadataEntity.insert(arg as SQLiteConnection, second as StagingMetadataEntity)
            }
            2 -> {
                val dao = first as CatalogDao_Impl
                dao.insertAdapterOfCatalogSeriesDetailEntity.insert(arg as SQLiteConnection, second as CatalogSeriesDetailEntity)
            }
            3 -> {
                val dao = first as CatalogDao_Impl
                dao.insertAdapterOfCatalogMovieDetailEntity.insert(arg as SQLiteConnection, second as CatalogMovieDetailEntity)
            }
            5 -> {
                // DisposableEffect body: hands back the dispose callback
                return DisposeCallbacks(first, 6, second)
            }
            // The composable lambda is cast to the item content type that items expects, and the
            // index it receives runs from 0 to 3.
            6 -> {
                // Always emits exactly four row items, whatever data is behind them.
                val content = composableLambdaInstance(1199232745, true, RowItemContent(first, 3, second))
                (arg as LazyListScope).items(
                    count = 4,
                    itemContent = content as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
        }
        return Unit
}
