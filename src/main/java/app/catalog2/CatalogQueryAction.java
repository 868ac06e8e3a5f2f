/*
 * Runs one per-connection action chosen by the handler number given at construction. Almost every
 * action is a single SQL statement run on the SQLiteConnection passed to invoke and filtered by
 * the stored connectionKey. Read actions copy rows into catalog entities and return an ArrayList,
 * or return one metadata object or null. Delete actions return Unit, and aggregate queries return
 * a boxed Integer or Long or null. Handler 0 is the exception: it treats the argument as a
 * semantics receiver and uses connectionKey as a content description. Each statement is prepared,
 * bound, stepped and closed inside the same invoke call, so none outlives it.
 */
package app.catalog2;

import java.util.ArrayList;

import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.catalog4.CatalogChannelCategoryEntity;
import app.catalog4.CatalogChannelEntity;
import app.catalog4.CatalogContentEntity;
import app.catalog4.CategoryLink;
import app.catalog4.CatalogSyncMetadata;
import app.catalog4.EpgSyncMetadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CatalogQueryAction implements Function1 {
    /**
     * Selects the action in invoke: each value from 0 to 28 has its own case, and any other value,
     * including negatives, runs the category-member listing in the default branch.
     */
    public final int handler;
    /**
     * Bound to every placeholder of every SQL action, and reused as the accessibility description
     * by handler 0. When null it is bound as SQL NULL, and in SQLite both connectionKey = NULL and
     * connectionKey != NULL are never true. A null key therefore makes selects match no rows
     * (counts give 0, MIN and MAX give null) and makes deletes remove nothing.
     */
    public final String connectionKey;

    /**
     * The parameters are key first and handler second, the reverse of the field declaration order.
     */
    public CatalogQueryAction(String connectionKey, int handler) {
        this.handler = handler;
        this.connectionKey = connectionKey;
    }

    /**
     * Handler 28: returns every catalog_channels row of the key as CatalogChannelEntity objects in
     * ascending position order, or an empty list when none match. Column indexes are looked up by
     * name once, before the first step, so the mapping does not depend on the table's column
     * order. getColumnIndexOrThrow throws if a name is absent, and the finally block still closes
     * the statement.
     */
    private final Object loadChannels(Object obj) {
        SQLiteStatement statement = ((SQLiteConnection) obj).prepare(
            "SELECT * FROM catalog_channels WHERE connectionKey = ? ORDER BY position ASC");
        String value = this.connectionKey;
        try {
            if (value == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, value);
            }
            int connectionKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int positionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "position");
            // categoryPath, numberSearch, logoUrl, category, guideTitle and urlResource hold the
            // indexes of the name, number, logoUrl, category, hasEpgMapping and epgChannelId
            // columns respectively, as the string arguments show.
            int categoryPath = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
            int numberSearch = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "number");
            int logoUrl = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "logoUrl");
            int category = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
            int isAdult = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isAdult");
            int guideTitle = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "hasEpgMapping");
            int urlResource = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "epgChannelId");
            ArrayList channels = new ArrayList();
            while (statement.step()) {
                // Text columns are checked with isNull so a SQL NULL becomes a Java null; numeric
                // columns are read directly without that check.
                String rowConnectionKey = statement.isNull(connectionKeyIndex) ? null : statement.getText(connectionKeyIndex);
                String id = statement.isNull(idIndex) ? null : statement.getText(idIndex);
                // The long is narrowed to int, keeping only its low 32 bits: 5 stays 5, and
                // 4294967301 (2^32 + 5) also becomes 5.
                int position = (int) statement.getLong(positionIndex);
                String name = statement.isNull(categoryPath) ? null : statement.getText(categoryPath);
                int number = (int) statement.getLong(numberSearch);
                String logo = statement.isNull(logoUrl) ? null : statement.getText(logoUrl);
                String categoryName = statement.isNull(category) ? null : statement.getText(category);
                // Any nonzero value after narrowing to int counts as true, so 1 and 2 give true
                // and 0 gives false. A stored 4294967296 narrows to 0 and therefore gives false.
                boolean adult = ((int) statement.getLong(isAdult)) != 0;
                boolean hasEpgMapping = ((int) statement.getLong(guideTitle)) != 0;
                String epgChannelId = statement.isNull(urlResource) ? null : statement.getText(urlResource);
                // The constructor arguments follow the order in which the columns were read above,
                // so a new column must be placed at the matching argument position.
                channels.add(new CatalogChannelEntity(rowConnectionKey, id, position, name, number, logo, categoryName, adult, hasEpgMapping, epgChannelId));
            }
            return channels;
        } finally {
            statement.close();
        }
    }

    /**
     * Dispatches on handler and casts obj to SQLiteConnection, or to SemanticsPropertyReceiver for
     * handler 0; passing the other kind throws ClassCastException. Because the class implements
     * the raw Function1, the static return type is Object. The actual value depends on the
     * handler: a List, an entity or null, an Integer or Long or null, or Unit.
     */
    @Override
    public final Object invoke(Object obj) {

        switch (handler) {
            case 28:
                return loadChannels(obj);
            // Handler 27: loads the catalog_sync_metadata row of the key.
            case 27:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("\n        SELECT * FROM catalog_sync_metadata\n        WHERE connectionKey = ?\n        LIMIT 1\n        ");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        int connectionKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
                        int loadedAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "loadedAtMillis");
                        int savedAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "savedAtMillis");
                        int accountStatusIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "accountStatus");
                        int accountExpDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "accountExpDate");
                        int activeConnectionsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "accountActiveConnections");
                        int maxConnectionsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "accountMaxConnections");
                        // LIMIT 1 plus a single step reads at most one row; when the key has no
                        // row, the method returns null instead of a CatalogSyncMetadata.
                        if (statement.step()) {
                            String rowConnectionKey = statement.isNull(connectionKeyIndex) ? null : statement.getText(connectionKeyIndex);
                            long loadedAtMillis = statement.getLong(loadedAtIndex);
                            long savedAtMillis = statement.getLong(savedAtIndex);
                            String accountStatus = statement.isNull(accountStatusIndex) ? null : statement.getText(accountStatusIndex);
                            // accountExpDate and the two connection counts are numeric and read
                            // without an isNull check, unlike accountStatus. The counts are
                            // narrowed to int like the other integer columns.
                            long accountExpDate = statement.getLong(accountExpDateIndex);
                            int activeConnections = (int) statement.getLong(activeConnectionsIndex);
                            int maxConnections = (int) statement.getLong(maxConnectionsIndex);
                            return new CatalogSyncMetadata(rowConnectionKey, loadedAtMillis, savedAtMillis, accountStatus, accountExpDate, activeConnections, maxConnections);
                        }
                        return null;
                    } finally {
                        statement.close();
                    }
                }
            // Handlers 26 down to 22 each delete the key's rows from one table and return Unit. A
            // single step runs the DELETE, and its boolean result is ignored because a DELETE
            // yields no result rows; preparing alone would execute nothing.
            case 26:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_channel_categories WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            case 25:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_sync_metadata WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            case 24:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_content WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            case 23:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_channels WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            // These are the same membership rows that the default branch lists.
            case 22:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_channel_category_members WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            // Handlers 21, 20, 18, 17, 16, 15 and 14 use != and so delete the rows of every other
            // key while keeping this key's rows. Rows whose connectionKey is NULL survive, because
            // NULL != ? is NULL rather than true in SQL, and with a null key nothing is deleted at
            // all.
            case 21:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_channels WHERE connectionKey != ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            case 20:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_sync_metadata WHERE connectionKey != ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 19 prunes this key's catalog_series_details rows whose contentId is no
            // longer among the ids of this key's catalog_content, so its effect depends on what
            // catalog_content holds when it runs. If the key has no content rows, the subquery is
            // empty, NOT IN is true and every details row of the key is deleted. If the subquery
            // returns any NULL id, NOT IN yields NULL for every row and nothing is deleted.
            case 19:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("\n        DELETE FROM catalog_series_details\n        WHERE connectionKey = ?\n        AND contentId NOT IN (\n            SELECT id FROM catalog_content\n            WHERE connectionKey = ?\n        )\n        ");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        // Index 2 is the subquery's placeholder and must be bound too. An unbound
                        // parameter is NULL in SQLite, which would empty the subquery and delete
                        // every details row of the key.
                        if (value == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindText(2, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 18 removes series details of every key other than this one.
            case 18:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_series_details WHERE connectionKey != ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            case 17:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_channel_categories WHERE connectionKey != ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            case 16:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_channel_category_members WHERE connectionKey != ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 15 removes movie details of every key other than this one.
            case 15:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_movie_details WHERE connectionKey != ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            case 14:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM catalog_content WHERE connectionKey != ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 13 applies the same pruning as handler 19, with both placeholders bound to
            // the key, to catalog_movie_details.
            case 13:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("\n        DELETE FROM catalog_movie_details\n        WHERE connectionKey = ?\n        AND contentId NOT IN (\n            SELECT id FROM catalog_content\n            WHERE connectionKey = ?\n        )\n        ");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        if (value == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindText(2, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            // Handlers 12, 11, 10 and 1 count the key's rows in one table each. COUNT(*) always
            // produces exactly one non-NULL row, so these return 0 rather than null when the key
            // has no rows, and the null branch is taken only if step returns false.
            case 12:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("SELECT COUNT(*) FROM catalog_channels WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        // The count is narrowed to int, so a count above 2147483647 would come
                        // back as a negative number.
                        Integer count = statement.step() && !statement.isNull(0) ? Integer.valueOf((int) statement.getLong(0)) : null;
                        return count;
                    } finally {
                        statement.close();
                    }
                }
            case 11:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("SELECT COUNT(*) FROM catalog_channel_categories WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        Integer count = statement.step() && !statement.isNull(0) ? Integer.valueOf((int) statement.getLong(0)) : null;
                        return count;
                    } finally {
                        statement.close();
                    }
                }
            case 10:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("SELECT COUNT(*) FROM catalog_content WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        Integer count = statement.step() && !statement.isNull(0) ? Integer.valueOf((int) statement.getLong(0)) : null;
                        return count;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 9 removes all epg_programs rows of the key; afterwards handlers 1, 3 and 6
            // report 0, null and null for that key.
            case 9:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("DELETE FROM epg_programs WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 8 works like handler 27 but maps only the key and the two timestamps into
            // EpgSyncMetadata, and returns null when the key has no row.
            case 8:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("\n        SELECT * FROM epg_sync_metadata\n        WHERE connectionKey = ?\n        LIMIT 1\n        ");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        int connectionKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
                        int loadedAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "loadedAtMillis");
                        int savedAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "savedAtMillis");
                        if (statement.step()) {
                            String rowConnectionKey = statement.isNull(connectionKeyIndex) ? null : statement.getText(connectionKeyIndex);
                            long loadedAtMillis = statement.getLong(loadedAtIndex);
                            long savedAtMillis = statement.getLong(savedAtIndex);
                            return new EpgSyncMetadata(rowConnectionKey, loadedAtMillis, savedAtMillis);
                        }
                        return null;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 7 returns up to 360 catalog_content rows of the key, newest
            // recentlyAddedAtMillis first, with ties broken by ascending position. SQLite sorts
            // NULL below every value, so in this descending order rows without
            // recentlyAddedAtMillis come after all dated rows, in position order among themselves.
            case 7:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("\n        SELECT * FROM catalog_content\n        WHERE connectionKey = ?\n        ORDER BY recentlyAddedAtMillis DESC, position ASC\n        LIMIT ?\n        ");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        // The row cap fills the second placeholder rather than being written into
                        // the SQL, so changing 360 here changes the most items the returned list
                        // can hold.
                        statement.bindLong(2, 360L);
                        int connectionKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int positionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "position");
                        int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
                        int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
                        int posterUrlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "posterUrl");
                        int backdropUrlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "backdropUrl");
                        int yearIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "year");
                        int ratingIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rating");
                        int imdbScoreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imdbScore");
                        int durationIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
                        int genresIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genresEncoded");
                        int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
                        int isAdultIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isAdult");
                        int recentlyAddedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "recentlyAddedAtMillis");
                        int playbackUrlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "playbackUrl");
                        int seriesIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "seriesId");
                        ArrayList contents = new ArrayList();
                        while (statement.step()) {
                            String rowConnectionKey = statement.isNull(connectionKeyIndex) ? null : statement.getText(connectionKeyIndex);
                            String id = null;
                            if (!statement.isNull(idIndex)) {
                                id = statement.getText(idIndex);
                            }
                            int position = (int) statement.getLong(positionIndex);
                            String title = null;
                            if (!statement.isNull(titleIndex)) {
                                title = statement.getText(titleIndex);
                            }
                            String description = null;
                            if (!statement.isNull(descriptionIndex)) {
                                description = statement.getText(descriptionIndex);
                            }
                            String posterUrl = null;
                            if (!statement.isNull(posterUrlIndex)) {
                                posterUrl = statement.getText(posterUrlIndex);
                            }
                            String backdropUrl = null;
                            if (!statement.isNull(backdropUrlIndex)) {
                                backdropUrl = statement.getText(backdropUrlIndex);
                            }
                            int year = (int) statement.getLong(yearIndex);
                            String rating = null;
                            if (!statement.isNull(ratingIndex)) {
                                rating = statement.getText(ratingIndex);
                            }
                            // imdbScore is read as a double and narrowed to float, which keeps
                            // about seven significant digits; for example 7.1 becomes
                            // 7.099999904632568.
                            float imdbScore = (float) statement.getDouble(imdbScoreIndex);
                            String durationLabel = null;
                            if (!statement.isNull(durationIndex)) {
                                durationLabel = statement.getText(durationIndex);
                            }
                            // valueRaw holds the genresEncoded column text exactly as stored;
                            // nothing here splits or decodes it.
                            String valueRaw = null;
                            if (!statement.isNull(genresIndex)) {
                                valueRaw = statement.getText(genresIndex);
                            }
                            String type = null;
                            if (!statement.isNull(typeIndex)) {
                                type = statement.getText(typeIndex);
                            }
                            boolean isAdult = ((int) statement.getLong(isAdultIndex)) != 0;
                            // recentlyAddedAtMillis is boxed so that a NULL stays null, unlike
                            // year and position, which are read with getLong and no isNull check.
                            Long recentlyAddedAtMillis = null;
                            if (!statement.isNull(recentlyAddedIndex)) {
                                recentlyAddedAtMillis = Long.valueOf(statement.getLong(recentlyAddedIndex));
                            }
                            String playbackUrl = null;
                            if (!statement.isNull(playbackUrlIndex)) {
                                playbackUrl = statement.getText(playbackUrlIndex);
                            }
                            String seriesId = null;
                            if (!statement.isNull(seriesIdIndex)) {
                                seriesId = statement.getText(seriesIdIndex);
                            }
                            contents.add(new CatalogContentEntity(rowConnectionKey, id, position, title, description, posterUrl, backdropUrl, year, rating, imdbScore, durationLabel, valueRaw, type, isAdult, recentlyAddedAtMillis, playbackUrl, seriesId));
                        }
                        return contents;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 6: MAX over no rows yields one NULL row, so with no programs for the key
            // this returns null. With programs ending at 100 and 250 it returns 250.
            case 6:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("SELECT MAX(endTime) FROM epg_programs WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        Long valueLong = statement.step() && !statement.isNull(0) ? Long.valueOf(statement.getLong(0)) : null;
                        return valueLong;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 5 returns at most 96 channels of the key whose category matches a fixed
            // pattern after normalisation, in ascending position order, mapped the same way as
            // loadChannels.
            case 5:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    // LOWER and then REPLACE strip only space characters before matching, so a
                    // category of "CA | English" becomes "ca|english" and matches, while a tab
                    // inside it would still block the match. A NULL category makes the LIKE NULL,
                    // so such channels are never returned.
                    String sql = "\n        SELECT * FROM catalog_channels\n        WHERE connectionKey = ?\n        AND REPLACE(LOWER(category), ' ', '') LIKE ?\n        ORDER BY position ASC\n        LIMIT ?\n        ";
                    SQLiteStatement statement = database.prepare(sql);
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        // In LIKE, % matches any run of characters, and the vertical bar is an
                        // ordinary character because no ESCAPE clause is given. The pattern
                        // therefore matches any normalised category containing the text between
                        // the percent signs.
                        statement.bindText(2, "%ca|english%");
                        // 96 is bound into the LIMIT placeholder and caps the list size.
                        statement.bindLong(3, 96);
                        int connectionKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int positionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "position");
                        int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                        int numberIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "number");
                        int logoUrlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "logoUrl");
                        int categoryIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
                        int isAdultIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isAdult");
                        int hasEpgMappingIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "hasEpgMapping");
                        int epgChannelIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "epgChannelId");
                        ArrayList channels = new ArrayList();
                        while (statement.step()) {
                            String rowConnectionKey = statement.isNull(connectionKeyIndex) ? null : statement.getText(connectionKeyIndex);
                            String id = statement.isNull(idIndex) ? null : statement.getText(idIndex);
                            int position = (int) statement.getLong(positionIndex);
                            String name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                            int number = (int) statement.getLong(numberIndex);
                            String logoUrl = statement.isNull(logoUrlIndex) ? null : statement.getText(logoUrlIndex);
                            String category = statement.isNull(categoryIndex) ? null : statement.getText(categoryIndex);
                            boolean isAdult = ((int) statement.getLong(isAdultIndex)) != 0;
                            boolean hasEpgMapping = ((int) statement.getLong(hasEpgMappingIndex)) != 0;
                            String epgChannelId = statement.isNull(epgChannelIdIndex) ? null : statement.getText(epgChannelIdIndex);
                            channels.add(new CatalogChannelEntity(rowConnectionKey, id, position, name, number, logoUrl, category, isAdult, hasEpgMapping, epgChannelId));
                        }
                        return channels;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 4 lists the key's channel categories in ascending position; isLocked maps
            // any nonzero value to true, like the channel flags.
            case 4:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("SELECT * FROM catalog_channel_categories WHERE connectionKey = ? ORDER BY position ASC");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        int connectionKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int positionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "position");
                        int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                        int isLockedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isLocked");
                        ArrayList categories = new ArrayList();
                        while (statement.step()) {
                            String rowConnectionKey = statement.isNull(connectionKeyIndex) ? null : statement.getText(connectionKeyIndex);
                            String id = statement.isNull(idIndex) ? null : statement.getText(idIndex);
                            int position = (int) statement.getLong(positionIndex);
                            String name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                            boolean isLocked = ((int) statement.getLong(isLockedIndex)) != 0;
                            categories.add(new CatalogChannelCategoryEntity(rowConnectionKey, id, position, name, isLocked));
                        }
                        return categories;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 3 returns the earliest startTime among the key's programs, for example 100
            // for starts of 100 and 250, or null when the key has none.
            case 3:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("SELECT MIN(startTime) FROM epg_programs WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        Long valueLong = statement.step() && !statement.isNull(0) ? Long.valueOf(statement.getLong(0)) : null;
                        return valueLong;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 2 deletes the key's EPG sync metadata, after which handler 8 returns null
            // for the key.
            case 2:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    String sql = "DELETE FROM epg_sync_metadata WHERE connectionKey = ?";
                    SQLiteStatement statement = database.prepare(sql);
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        statement.step();
                        return Unit.INSTANCE;
                    } finally {
                        statement.close();
                    }
                }
            case 1:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement statement = database.prepare("SELECT COUNT(*) FROM epg_programs WHERE connectionKey = ?");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, value);
                        }
                        Integer count = statement.step() && !statement.isNull(0) ? Integer.valueOf((int) statement.getLong(0)) : null;
                        return count;
                    } finally {
                        statement.close();
                    }
                }
            // Handler 0 does no database work: obj must be a SemanticsPropertyReceiver, and
            // connectionKey becomes the content description that accessibility services read.
            case 0:
                {
                    SemanticsPropertyReceiver receiver = (SemanticsPropertyReceiver) obj;
                    SemanticsPropertiesKt.setContentDescription(receiver, connectionKey);
                    // 5 is Role.Image
                    SemanticsRoles.setRole(receiver, 5);
                    return Unit.INSTANCE;
                }
            // Every handler value outside 0 to 28 lands here and lists the key's category
            // membership rows, sorted by categoryId and then by position within each categoryId.
            default:
                {
                    SQLiteConnection database = (SQLiteConnection) obj;
                    SQLiteStatement categoryPathAccessor = database.prepare("SELECT * FROM catalog_channel_category_members WHERE connectionKey = ? ORDER BY categoryId ASC, position ASC");
                    String value = connectionKey;
                    try {
                        if (value == null) {
                            categoryPathAccessor.bindNull(1);
                        } else {
                            categoryPathAccessor.bindText(1, value);
                        }
                        int connectionKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(categoryPathAccessor, "connectionKey");
                        int categoryIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(categoryPathAccessor, "categoryId");
                        int channelIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(categoryPathAccessor, "channelId");
                        int positionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(categoryPathAccessor, "position");
                        ArrayList links = new ArrayList();
                        while (categoryPathAccessor.step()) {
                            String rowConnectionKey = categoryPathAccessor.isNull(connectionKeyIndex) ? null : categoryPathAccessor.getText(connectionKeyIndex);
                            String categoryId = categoryPathAccessor.isNull(categoryIdIndex) ? null : categoryPathAccessor.getText(categoryIdIndex);
                            String channelId = categoryPathAccessor.isNull(channelIdIndex) ? null : categoryPathAccessor.getText(channelIdIndex);
                            int position = (int) categoryPathAccessor.getLong(positionIndex);
                            // CategoryLink receives position first, then key, categoryId and
                            // channelId, an order that differs from the column lookups above.
                            links.add(new CategoryLink(position, rowConnectionKey, categoryId, channelId));
                        }
                        return links;
                    } finally {
                        categoryPathAccessor.close();
                    }
                }
        }
    }
}
