/*
 * Supplies Room's runtime hooks for the catalog database. These are the open delegate that creates
 * and checks the schema, the invalidation tracker over all nine tables, clearing of those tables,
 * and a DAO built on first use.
 */
package com.trextv.iptv.data.catalog

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import app.catalog4.CatalogSchemaCallback
import kotlin.reflect.KClass

/** The database Room builds for [CatalogCacheDatabase]: schema version 5 through [CatalogSchemaCallback]. */
class CatalogCacheDatabase_Impl : CatalogCacheDatabase() {
    /**
     * lazy gives one DAO per database instance, created on the first catalogDao() call.
     */
    private val _catalogDao: Lazy<CatalogDao> = lazy { CatalogDao_Impl(this) }

    override fun createOpenDelegate(): RoomOpenDelegateMarker = CatalogSchemaCallback(this)

    /**
     * Observers are notified by these table names, so they must match the entities' tables. The
     * two empty maps mean there are no shadow tables and no views.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(
            this,
            mutableMapOf(),
            mutableMapOf(),
            "epg_sync_metadata",
            "epg_programs",
            "catalog_sync_metadata",
            "catalog_channels",
            "catalog_content",
            "catalog_movie_details",
            "catalog_series_details",
            "catalog_channel_categories",
            "catalog_channel_category_members",
        )

    override fun clearAllTables() {
        // false means there are no foreign keys to defer, so the rows are deleted table by table.
        performClear(
            false,
            "epg_sync_metadata",
            "epg_programs",
            "catalog_sync_metadata",
            "catalog_channels",
            "catalog_content",
            "catalog_movie_details",
            "catalog_series_details",
            "catalog_channel_categories",
            "catalog_channel_category_members",
        )
    }

    /**
     * CatalogDao needs no type converters.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
        mapOf(CatalogDao::class to emptyList())

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        emptyList()

    override fun catalogDao(): CatalogDao = _catalogDao.value

    /** Starts the invalidation tracker on a newly opened connection (for the open delegate). */
    fun initInvalidationTracker(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
    }
}
