/*
 * Turns a kind number into one of nine table-specific INSERT OR REPLACE statements and fills that
 * statement's placeholders from a matching entity object. The kind is fixed at construction and
 * read by both methods: createQuery supplies the SQL text, and bind writes one entity's fields
 * into that statement at the indexes the text defines, so one adapter instance serves exactly one
 * table. Kinds 0 through 7 each have their own case, and every other value, negatives included,
 * takes the default branch for category membership rows. Text and boxed values pass through a null
 * check, while primitives and booleans are bound directly.
 */
package app.catalog4;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

/**
 * Binds one entity to its INSERT OR REPLACE statement; kind picks the table, and both bind and
 * createQuery must switch on the same value so placeholders line up with the column list.
 */
public final class CatalogEntityInsertAdapter extends EntityInsertAdapter {
    /**
     * Final and read by both bind and createQuery, so the value given here fixes both the SQL text
     * and the cast bind performs. Values 0 to 7 pick their own table, and any other value, for
     * example 8 or -1, selects catalog_channel_category_members.
     */
    public final int kind;

    /**
     * No range check is made here, so an unexpected kind maps to the default branch instead of
     * failing at construction.
     */
    public CatalogEntityInsertAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Parameter indexes are 1-based and follow the column order in the SQL returned by createQuery for the
     * same kind; reordering either side silently shifts values into the wrong columns.
     */
    @Override
    public final void bind(SQLiteStatement statement, Object obj) {
        // Each case casts obj to the entity class for its kind before binding anything, so an
        // object of another type throws ClassCastException and leaves the statement unbound. Every
        // case ends in its own return, so no case runs on into the next.
        switch (this.kind) {
            case 0:
                // Three columns: the key text at 1, then two primitive longs at 2 and 3 that need
                // no null branch.
                EpgSyncMetadata epgSyncMetadata = (EpgSyncMetadata) obj;
                String syncConnectionKey = epgSyncMetadata.connectionKey;
                // Null strings are bound as SQL NULL through bindNull rather than passed to
                // bindText, the same pattern used for every nullable text column below.
                if (syncConnectionKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, syncConnectionKey);
                }
                statement.bindLong(2, epgSyncMetadata.loadedAtMillis);
                statement.bindLong(3, epgSyncMetadata.savedAtMillis);
                return;
            case 1:
                // Eleven placeholders: two key texts at 1 and 2, start and end times as longs at 3
                // and 4, six optional texts at 5 through 10, and savedAtMillis at 11.
                EpgProgramEntity epgProgramEntity = (EpgProgramEntity) obj;
                String programConnectionKey = epgProgramEntity.connectionKey;
                if (programConnectionKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, programConnectionKey);
                }
                String programChannelId = epgProgramEntity.channelId;
                if (programChannelId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, programChannelId);
                }
                // Both times are bound exactly as given; nothing here checks that the end comes
                // after the start.
                statement.bindLong(3, epgProgramEntity.startTime);
                statement.bindLong(4, epgProgramEntity.endTime);
                String programTitle = epgProgramEntity.title;
                if (programTitle == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, programTitle);
                }
                String programDescription = epgProgramEntity.description;
                if (programDescription == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, programDescription);
                }
                String programThumbnailUrl = epgProgramEntity.thumbnailUrl;
                if (programThumbnailUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, programThumbnailUrl);
                }
                String programRating = epgProgramEntity.rating;
                if (programRating == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, programRating);
                }
                String programGenre = epgProgramEntity.genre;
                if (programGenre == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, programGenre);
                }
                String programSource = epgProgramEntity.source;
                if (programSource == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, programSource);
                }
                statement.bindLong(11, epgProgramEntity.savedAtMillis);
                return;
            case 2:
                // Seven columns: the text key, two longs, the account status text at 4, then three
                // account numbers at 5 to 7, all bound with bindLong.
                CatalogSyncMetadata catalogSyncMetadata = (CatalogSyncMetadata) obj;
                String catalogSyncConnectionKey = catalogSyncMetadata.connectionKey;
                if (catalogSyncConnectionKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, catalogSyncConnectionKey);
                }
                statement.bindLong(2, catalogSyncMetadata.loadedAtMillis);
                statement.bindLong(3, catalogSyncMetadata.savedAtMillis);
                String accountStatus = catalogSyncMetadata.accountStatus;
                if (accountStatus == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, accountStatus);
                }
                statement.bindLong(5, catalogSyncMetadata.accountExpDate);
                statement.bindLong(6, catalogSyncMetadata.accountActiveConnections);
                statement.bindLong(7, catalogSyncMetadata.accountMaxConnections);
                return;
            case 3:
                // Ten columns; the numeric position and number sit at 3 and 5 between text
                // columns, so the text values do not occupy consecutive indexes.
                CatalogChannelEntity catalogChannelEntity = (CatalogChannelEntity) obj;
                String channelConnectionKey = catalogChannelEntity.connectionKey;
                if (channelConnectionKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, channelConnectionKey);
                }
                String channelId = catalogChannelEntity.id;
                if (channelId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, channelId);
                }
                statement.bindLong(3, catalogChannelEntity.position);
                String channelName = catalogChannelEntity.name;
                if (channelName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, channelName);
                }
                statement.bindLong(5, catalogChannelEntity.number);
                String channelLogoUrl = catalogChannelEntity.logoUrl;
                if (channelLogoUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, channelLogoUrl);
                }
                String channelCategory = catalogChannelEntity.category;
                if (channelCategory == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, channelCategory);
                }
                // SQLite has no boolean storage class, so both flags are stored as 1 or 0; a true
                // isAdult with a false hasEpgMapping binds 1 at index 8 and 0 at index 9.
                statement.bindLong(8, catalogChannelEntity.isAdult ? 1L : 0L);
                statement.bindLong(9, catalogChannelEntity.hasEpgMapping ? 1L : 0L);
                // The last column returns from inside both branches, which is what ends this case.
                String epgChannelId = catalogChannelEntity.epgChannelId;
                if (epgChannelId == null) {
                    statement.bindNull(10);
                    return;
                } else {
                    statement.bindText(10, epgChannelId);
                    return;
                }
            case 4:
                // Seventeen columns for catalog_content; index 10 is imdbScore, bound as a double.
                CatalogContentEntity catalogContentEntity = (CatalogContentEntity) obj;
                String contentConnectionKey = catalogContentEntity.connectionKey;
                if (contentConnectionKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, contentConnectionKey);
                }
                String contentId = catalogContentEntity.id;
                if (contentId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, contentId);
                }
                // Only indexes 3, 8, 10 and 14 come from primitive fields and skip a null check;
                // the other thirteen go through one, twelve as text and one as a boxed Long.
                statement.bindLong(3, catalogContentEntity.position);
                String contentTitle = catalogContentEntity.title;
                if (contentTitle == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, contentTitle);
                }
                String contentDescription = catalogContentEntity.description;
                if (contentDescription == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, contentDescription);
                }
                String posterUrl = catalogContentEntity.posterUrl;
                if (posterUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, posterUrl);
                }
                String backdropUrl = catalogContentEntity.backdropUrl;
                if (backdropUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, backdropUrl);
                }
                statement.bindLong(8, catalogContentEntity.year);
                String contentRating = catalogContentEntity.rating;
                if (contentRating == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, contentRating);
                }
                // bindDouble keeps any fractional part, so a score of 7.5 is stored as 7.5, while
                // the other numeric columns in this case go through bindLong.
                statement.bindDouble(10, catalogContentEntity.imdbScore);
                String duration = catalogContentEntity.duration;
                if (duration == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, duration);
                }
                String genresEncoded = catalogContentEntity.genresEncoded;
                if (genresEncoded == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, genresEncoded);
                }
                String contentType = catalogContentEntity.type;
                if (contentType == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, contentType);
                }
                statement.bindLong(14, catalogContentEntity.isAdult ? 1L : 0L);
                // A boxed Long, so unlike the other numeric columns it can be absent; the null
                // test has to come first, because unboxing null for bindLong would throw
                // NullPointerException.
                Long recentlyAddedAtMillis = catalogContentEntity.recentlyAddedAtMillis;
                if (recentlyAddedAtMillis == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, recentlyAddedAtMillis);
                }
                String playbackUrl = catalogContentEntity.playbackUrl;
                if (playbackUrl == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindText(16, playbackUrl);
                }
                String seriesId = catalogContentEntity.seriesId;
                if (seriesId == null) {
                    statement.bindNull(17);
                    return;
                } else {
                    statement.bindText(17, seriesId);
                    return;
                }
            case 5:
                // Movie and series details share one four-column shape: connectionKey, contentId,
                // savedAtMillis, and payloadJson stored whole as a single text value.
                CatalogMovieDetailEntity catalogMovieDetailEntity = (CatalogMovieDetailEntity) obj;
                String movieConnectionKey = catalogMovieDetailEntity.connectionKey;
                if (movieConnectionKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, movieConnectionKey);
                }
                String movieContentId = catalogMovieDetailEntity.contentId;
                if (movieContentId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, movieContentId);
                }
                statement.bindLong(3, catalogMovieDetailEntity.savedAtMillis);
                String moviePayloadJson = catalogMovieDetailEntity.payloadJson;
                if (moviePayloadJson == null) {
                    statement.bindNull(4);
                    return;
                } else {
                    statement.bindText(4, moviePayloadJson);
                    return;
                }
            case 6:
                // Same binding as case 5 but for the series table; the two must stay in step
                // because createQuery lists the same column order for both.
                CatalogSeriesDetailEntity catalogSeriesDetailEntity = (CatalogSeriesDetailEntity) obj;
                String seriesConnectionKey = catalogSeriesDetailEntity.connectionKey;
                if (seriesConnectionKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, seriesConnectionKey);
                }
                String seriesContentId = catalogSeriesDetailEntity.contentId;
                if (seriesContentId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, seriesContentId);
                }
                statement.bindLong(3, catalogSeriesDetailEntity.savedAtMillis);
                String seriesPayloadJson = catalogSeriesDetailEntity.payloadJson;
                if (seriesPayloadJson == null) {
                    statement.bindNull(4);
                    return;
                } else {
                    statement.bindText(4, seriesPayloadJson);
                    return;
                }
            case 7:
                // Five columns, with isLocked at 5 stored as 1 when locked and 0 otherwise.
                CatalogChannelCategoryEntity catalogChannelCategoryEntity = (CatalogChannelCategoryEntity) obj;
                String categoryConnectionKey = catalogChannelCategoryEntity.connectionKey;
                if (categoryConnectionKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, categoryConnectionKey);
                }
                String categoryId = catalogChannelCategoryEntity.id;
                if (categoryId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, categoryId);
                }
                statement.bindLong(3, catalogChannelCategoryEntity.position);
                String categoryName = catalogChannelCategoryEntity.name;
                if (categoryName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, categoryName);
                }
                statement.bindLong(5, catalogChannelCategoryEntity.isLocked ? 1L : 0L);
                return;
            // Reached for every kind other than 0 to 7; binds a CategoryLink's connection key,
            // category id and channel id as text at 1 to 3 and its position at 4.
            default:
                CategoryLink categoryLink = (CategoryLink) obj;
                String linkConnectionKey = categoryLink.connectionKey;
                if (linkConnectionKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, linkConnectionKey);
                }
                String linkCategoryId = categoryLink.categoryId;
                if (linkCategoryId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, linkCategoryId);
                }
                String linkChannelId = categoryLink.channelId;
                if (linkChannelId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, linkChannelId);
                }
                statement.bindLong(4, categoryLink.position);
                return;
        }
    }

    /**
     * Returns a constant string per kind, so repeated calls on one adapter always yield identical
     * SQL.
     */
    @Override
    public final String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any row that conflicts on a primary key or unique
        // constraint and then insert the new one, so saving an entity whose key already exists
        // overwrites the row instead of failing.
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `epg_sync_metadata` (`connectionKey`,`loadedAtMillis`,`savedAtMillis`) VALUES (?,?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `epg_programs` (`connectionKey`,`channelId`,`startTime`,`endTime`,`title`,`description`,`thumbnailUrl`,`rating`,`genre`,`source`,`savedAtMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `catalog_sync_metadata` (`connectionKey`,`loadedAtMillis`,`savedAtMillis`,`accountStatus`,`accountExpDate`,`accountActiveConnections`,`accountMaxConnections`) VALUES (?,?,?,?,?,?,?)";
            case 3:
                return "INSERT OR REPLACE INTO `catalog_channels` (`connectionKey`,`id`,`position`,`name`,`number`,`logoUrl`,`category`,`isAdult`,`hasEpgMapping`,`epgChannelId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            case 4:
                // The seventeen question marks here must match the seventeen binds in case 4;
                // adding a column means adding a backticked name, a placeholder and a bind at the
                // matching index.
                return "INSERT OR REPLACE INTO `catalog_content` (`connectionKey`,`id`,`position`,`title`,`description`,`posterUrl`,`backdropUrl`,`year`,`rating`,`imdbScore`,`duration`,`genresEncoded`,`type`,`isAdult`,`recentlyAddedAtMillis`,`playbackUrl`,`seriesId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 5:
                return "INSERT OR REPLACE INTO `catalog_movie_details` (`connectionKey`,`contentId`,`savedAtMillis`,`payloadJson`) VALUES (?,?,?,?)";
            case 6:
                return "INSERT OR REPLACE INTO `catalog_series_details` (`connectionKey`,`contentId`,`savedAtMillis`,`payloadJson`) VALUES (?,?,?,?)";
            case 7:
                return "INSERT OR REPLACE INTO `catalog_channel_categories` (`connectionKey`,`id`,`position`,`name`,`isLocked`) VALUES (?,?,?,?,?)";
            // Kept as the default rather than case 8 so it pairs with bind's default; if only one
            // side changes, a kind would point at different tables in the two methods.
            default:
                return "INSERT OR REPLACE INTO `catalog_channel_category_members` (`connectionKey`,`categoryId`,`channelId`,`position`) VALUES (?,?,?,?)";
        }
    }
}
