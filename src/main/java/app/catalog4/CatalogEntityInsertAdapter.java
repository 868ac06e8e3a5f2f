package app.catalog4;

import q6.c_2;
import qa.l_2;

/**
 * Binds one entity to its INSERT OR REPLACE statement; kind picks the table, and both g and o must
 * switch on the same value so placeholders line up with the column list.
 */
public final class CatalogEntityInsertAdapter extends l_2 {
    public final int kind;

    public CatalogEntityInsertAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Parameter indexes are 1-based and follow the column order in the SQL returned by o for the
     * same kind; reordering either side silently shifts values into the wrong columns.
     */
    @Override
    public final void g(c_2 statement, Object obj) {
        // Any kind outside 0 to 7 falls through to the category-member binding, so an unexpected
        // value casts obj to CategoryLink and throws ClassCastException if it is another entity.
        switch (this.kind) {
            case 0:
                EpgSyncMetadata epgSyncMetadata = (EpgSyncMetadata) obj;
                String syncConnectionKey = epgSyncMetadata.connectionKey;
                // Null strings are bound as SQL NULL through a rather than passed to G, the same
                // pattern used for every nullable text column below.
                if (syncConnectionKey == null) {
                    statement.a(1);
                } else {
                    statement.G(1, syncConnectionKey);
                }
                statement.e(2, epgSyncMetadata.loadedAtMillis);
                statement.e(3, epgSyncMetadata.savedAtMillis);
                return;
            case 1:
                // Eleven columns for epg_programs; startTime and endTime are bound as longs at 3
                // and 4, between channelId and title.
                EpgProgramEntity epgProgramEntity = (EpgProgramEntity) obj;
                String programConnectionKey = epgProgramEntity.connectionKey;
                if (programConnectionKey == null) {
                    statement.a(1);
                } else {
                    statement.G(1, programConnectionKey);
                }
                String programChannelId = epgProgramEntity.channelId;
                if (programChannelId == null) {
                    statement.a(2);
                } else {
                    statement.G(2, programChannelId);
                }
                statement.e(3, epgProgramEntity.startTime);
                statement.e(4, epgProgramEntity.endTime);
                String programTitle = epgProgramEntity.title;
                if (programTitle == null) {
                    statement.a(5);
                } else {
                    statement.G(5, programTitle);
                }
                String programDescription = epgProgramEntity.description;
                if (programDescription == null) {
                    statement.a(6);
                } else {
                    statement.G(6, programDescription);
                }
                String programThumbnailUrl = epgProgramEntity.thumbnailUrl;
                if (programThumbnailUrl == null) {
                    statement.a(7);
                } else {
                    statement.G(7, programThumbnailUrl);
                }
                String programRating = epgProgramEntity.rating;
                if (programRating == null) {
                    statement.a(8);
                } else {
                    statement.G(8, programRating);
                }
                String programGenre = epgProgramEntity.genre;
                if (programGenre == null) {
                    statement.a(9);
                } else {
                    statement.G(9, programGenre);
                }
                String programSource = epgProgramEntity.source;
                if (programSource == null) {
                    statement.a(10);
                } else {
                    statement.G(10, programSource);
                }
                statement.e(11, epgProgramEntity.savedAtMillis);
                return;
            // Seven columns for catalog_sync_metadata; the account numbers occupy indexes 5 to 7
            // after the text status at 4.
            case 2:
                CatalogSyncMetadata catalogSyncMetadata = (CatalogSyncMetadata) obj;
                String catalogSyncConnectionKey = catalogSyncMetadata.connectionKey;
                if (catalogSyncConnectionKey == null) {
                    statement.a(1);
                } else {
                    statement.G(1, catalogSyncConnectionKey);
                }
                statement.e(2, catalogSyncMetadata.loadedAtMillis);
                statement.e(3, catalogSyncMetadata.savedAtMillis);
                String accountStatus = catalogSyncMetadata.accountStatus;
                if (accountStatus == null) {
                    statement.a(4);
                } else {
                    statement.G(4, accountStatus);
                }
                statement.e(5, catalogSyncMetadata.accountExpDate);
                statement.e(6, catalogSyncMetadata.accountActiveConnections);
                statement.e(7, catalogSyncMetadata.accountMaxConnections);
                return;
            case 3:
                // Ten columns for catalog_channels; the two booleans are stored as 1 or 0 at
                // indexes 8 and 9.
                CatalogChannelEntity catalogChannelEntity = (CatalogChannelEntity) obj;
                String channelConnectionKey = catalogChannelEntity.connectionKey;
                if (channelConnectionKey == null) {
                    statement.a(1);
                } else {
                    statement.G(1, channelConnectionKey);
                }
                String channelId = catalogChannelEntity.id;
                if (channelId == null) {
                    statement.a(2);
                } else {
                    statement.G(2, channelId);
                }
                statement.e(3, catalogChannelEntity.position);
                String channelName = catalogChannelEntity.name;
                if (channelName == null) {
                    statement.a(4);
                } else {
                    statement.G(4, channelName);
                }
                statement.e(5, catalogChannelEntity.number);
                String channelLogoUrl = catalogChannelEntity.logoUrl;
                if (channelLogoUrl == null) {
                    statement.a(6);
                } else {
                    statement.G(6, channelLogoUrl);
                }
                String channelCategory = catalogChannelEntity.category;
                if (channelCategory == null) {
                    statement.a(7);
                } else {
                    statement.G(7, channelCategory);
                }
                // Booleans map to integer 1L or 0L, so true becomes 1 and false becomes 0 in the
                // column.
                statement.e(8, catalogChannelEntity.isAdult ? 1L : 0L);
                statement.e(9, catalogChannelEntity.hasEpgMapping ? 1L : 0L);
                String epgChannelId = catalogChannelEntity.epgChannelId;
                if (epgChannelId == null) {
                    statement.a(10);
                    // The last column of a case returns from both branches, so no later case is
                    // reached.
                    return;
                } else {
                    statement.G(10, epgChannelId);
                    return;
                }
            case 4:
                // Seventeen columns for catalog_content; index 10 is imdbScore, bound through L
                // without an explicit index.
                CatalogContentEntity catalogContentEntity = (CatalogContentEntity) obj;
                String contentConnectionKey = catalogContentEntity.connectionKey;
                if (contentConnectionKey == null) {
                    statement.a(1);
                } else {
                    statement.G(1, contentConnectionKey);
                }
                String contentId = catalogContentEntity.id;
                if (contentId == null) {
                    statement.a(2);
                } else {
                    statement.G(2, contentId);
                }
                statement.e(3, catalogContentEntity.position);
                String contentTitle = catalogContentEntity.title;
                if (contentTitle == null) {
                    statement.a(4);
                } else {
                    statement.G(4, contentTitle);
                }
                String contentDescription = catalogContentEntity.description;
                if (contentDescription == null) {
                    statement.a(5);
                } else {
                    statement.G(5, contentDescription);
                }
                String posterUrl = catalogContentEntity.posterUrl;
                if (posterUrl == null) {
                    statement.a(6);
                } else {
                    statement.G(6, posterUrl);
                }
                String backdropUrl = catalogContentEntity.backdropUrl;
                if (backdropUrl == null) {
                    statement.a(7);
                } else {
                    statement.G(7, backdropUrl);
                }
                statement.e(8, catalogContentEntity.year);
                String contentRating = catalogContentEntity.rating;
                if (contentRating == null) {
                    statement.a(9);
                } else {
                    statement.G(9, contentRating);
                }
                // Unlike the other binders, this call takes no index; it sits between index 9 and
                // index 11, matching the imdbScore column position.
                statement.L(catalogContentEntity.imdbScore);
                String duration = catalogContentEntity.duration;
                if (duration == null) {
                    statement.a(11);
                } else {
                    statement.G(11, duration);
                }
                String genresEncoded = catalogContentEntity.genresEncoded;
                if (genresEncoded == null) {
                    statement.a(12);
                } else {
                    statement.G(12, genresEncoded);
                }
                String contentType = catalogContentEntity.type;
                if (contentType == null) {
                    statement.a(13);
                } else {
                    statement.G(13, contentType);
                }
                statement.e(14, catalogContentEntity.isAdult ? 1L : 0L);
                // recentlyAddedAtMillis is a boxed Long, so null is kept as SQL NULL instead of
                // being forced to a number.
                Long recentlyAddedAtMillis = catalogContentEntity.recentlyAddedAtMillis;
                if (recentlyAddedAtMillis == null) {
                    statement.a(15);
                } else {
                    statement.e(15, recentlyAddedAtMillis);
                }
                String playbackUrl = catalogContentEntity.playbackUrl;
                if (playbackUrl == null) {
                    statement.a(16);
                } else {
                    statement.G(16, playbackUrl);
                }
                String seriesId = catalogContentEntity.seriesId;
                if (seriesId == null) {
                    statement.a(17);
                    return;
                } else {
                    statement.G(17, seriesId);
                    return;
                }
            case 5:
                // Movie and series detail rows share the same four-column layout with the JSON
                // payload last.
                CatalogMovieDetailEntity catalogMovieDetailEntity = (CatalogMovieDetailEntity) obj;
                String movieConnectionKey = catalogMovieDetailEntity.connectionKey;
                if (movieConnectionKey == null) {
                    statement.a(1);
                } else {
                    statement.G(1, movieConnectionKey);
                }
                String movieContentId = catalogMovieDetailEntity.contentId;
                if (movieContentId == null) {
                    statement.a(2);
                } else {
                    statement.G(2, movieContentId);
                }
                statement.e(3, catalogMovieDetailEntity.savedAtMillis);
                String moviePayloadJson = catalogMovieDetailEntity.payloadJson;
                if (moviePayloadJson == null) {
                    statement.a(4);
                    return;
                } else {
                    statement.G(4, moviePayloadJson);
                    return;
                }
            case 6:
                CatalogSeriesDetailEntity catalogSeriesDetailEntity = (CatalogSeriesDetailEntity) obj;
                String seriesConnectionKey = catalogSeriesDetailEntity.connectionKey;
                if (seriesConnectionKey == null) {
                    statement.a(1);
                } else {
                    statement.G(1, seriesConnectionKey);
                }
                String seriesContentId = catalogSeriesDetailEntity.contentId;
                if (seriesContentId == null) {
                    statement.a(2);
                } else {
                    statement.G(2, seriesContentId);
                }
                statement.e(3, catalogSeriesDetailEntity.savedAtMillis);
                String seriesPayloadJson = catalogSeriesDetailEntity.payloadJson;
                if (seriesPayloadJson == null) {
                    statement.a(4);
                    return;
                } else {
                    statement.G(4, seriesPayloadJson);
                    return;
                }
            case 7:
                // Five columns for catalog_channel_categories; categoryId is written into the id
                // column and isLocked as 1 or 0.
                CatalogChannelCategoryEntity catalogChannelCategoryEntity = (CatalogChannelCategoryEntity) obj;
                String categoryConnectionKey = catalogChannelCategoryEntity.connectionKey;
                if (categoryConnectionKey == null) {
                    statement.a(1);
                } else {
                    statement.G(1, categoryConnectionKey);
                }
                String categoryId = catalogChannelCategoryEntity.categoryId;
                if (categoryId == null) {
                    statement.a(2);
                } else {
                    statement.G(2, categoryId);
                }
                statement.e(3, catalogChannelCategoryEntity.position);
                String categoryName = catalogChannelCategoryEntity.name;
                if (categoryName == null) {
                    statement.a(4);
                } else {
                    statement.G(4, categoryName);
                }
                statement.e(5, catalogChannelCategoryEntity.isLocked ? 1L : 0L);
                return;
            default:
                // Four columns for catalog_channel_category_members, linking a category to a
                // channel with a position.
                CategoryLink categoryLink = (CategoryLink) obj;
                String linkConnectionKey = categoryLink.connectionKey;
                if (linkConnectionKey == null) {
                    statement.a(1);
                } else {
                    statement.G(1, linkConnectionKey);
                }
                String linkCategoryId = categoryLink.categoryId;
                if (linkCategoryId == null) {
                    statement.a(2);
                } else {
                    statement.G(2, linkCategoryId);
                }
                String linkChannelId = categoryLink.channelId;
                if (linkChannelId == null) {
                    statement.a(3);
                } else {
                    statement.G(3, linkChannelId);
                }
                statement.e(4, categoryLink.position);
                return;
        }
    }

    /**
     * Returns the SQL for kind; OR REPLACE makes a row with the same key overwrite the stored one
     * instead of failing.
     */
    @Override
    public final String o() {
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
                return "INSERT OR REPLACE INTO `catalog_content` (`connectionKey`,`id`,`position`,`title`,`description`,`posterUrl`,`backdropUrl`,`year`,`rating`,`imdbScore`,`duration`,`genresEncoded`,`type`,`isAdult`,`recentlyAddedAtMillis`,`playbackUrl`,`seriesId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 5:
                return "INSERT OR REPLACE INTO `catalog_movie_details` (`connectionKey`,`contentId`,`savedAtMillis`,`payloadJson`) VALUES (?,?,?,?)";
            case 6:
                return "INSERT OR REPLACE INTO `catalog_series_details` (`connectionKey`,`contentId`,`savedAtMillis`,`payloadJson`) VALUES (?,?,?,?)";
            case 7:
                return "INSERT OR REPLACE INTO `catalog_channel_categories` (`connectionKey`,`id`,`position`,`name`,`isLocked`) VALUES (?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `catalog_channel_category_members` (`connectionKey`,`categoryId`,`channelId`,`position`) VALUES (?,?,?,?)";
        }
    }
}
