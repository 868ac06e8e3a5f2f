/*
 * Runs one of three fixed SQL statements on the SQLiteConnection it is invoked with, chosen by
 * variant. Variant 0 lists catalog_content rows for a connection key and type as
 * CatalogContentEntity objects in position order. Variant 1 counts those same rows, and any other
 * value copies every epg_programs row from one key to another. The two string fields fill the
 * statement's placeholders, so their meaning follows the variant. Each branch prepares its own
 * statement and closes it in a finally block, so nothing stays open between calls and the object
 * can be invoked again.
 */
package app.catalog4;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Used as a one-argument function whose argument must be a SQLiteConnection; the cast in invoke
 * throws for anything else.
 */
public final class CatalogContentQuery implements Function1 {
    /**
     * 0 selects the list query, 1 the count query, and every other value the EPG copy statement.
     */
    public final int variant;
    /**
     * Bound to the first placeholder in all three statements: the key to filter on for variants 0
     * and 1, and otherwise the key that copied rows are written under.
     */
    public final String connectionKey;
    /**
     * Second placeholder: the content type for variants 0 and 1, and for the copy the key whose
     * programs are read.
     */
    public final String secondValue;

    public CatalogContentQuery(String connectionKey, int variant, String secondValue) {
        super();
        this.variant = variant;
        this.connectionKey = connectionKey;
        this.secondValue = secondValue;
    }

    @Override
    public final Object invoke(Object connection) {
        switch(this.variant) {
            case 0: {
                // Placeholders are numbered from 1 in the order they appear, so slot 1 is
                // connectionKey and slot 2 is type.
                SQLiteStatement statement = ((SQLiteConnection)connection).prepare("\n        SELECT * FROM catalog_content\n        WHERE connectionKey = ? AND type = ?\n        ORDER BY position ASC\n        ");
                try {
                    String key = this.connectionKey;
                    // A null key is bound as SQL NULL, and since NULL = NULL is not true in SQL, a
                    // null key or type matches no row and yields an empty list.
                    if(key == null) {
                        statement.bindNull(1);
                    }
                    else {
                        statement.bindText(1, key);
                    }
                    String type = this.secondValue;
                    if(type == null) {
                        statement.bindNull(2);
                    }
                    else {
                        statement.bindText(2, type);
                    }
                    // Column positions are looked up by name once, before stepping, and reused for
                    // every row; a missing column throws here instead of returning partial data.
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
                    int genresEncodedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genresEncoded");
                    int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
                    int isAdultIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isAdult");
                    int recentlyAddedAtMillisIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "recentlyAddedAtMillis");
                    int playbackUrlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "playbackUrl");
                    int seriesIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "seriesId");
                    // Stays empty when no row matches, so the caller gets an empty list rather
                    // than null.
                    ArrayList items = new ArrayList();
                    while(statement.step()) {
                        String rowConnectionKey = statement.isNull(connectionKeyIndex) ? null : statement.getText(connectionKeyIndex);
                        String id = statement.isNull(idIndex) ? null : statement.getText(idIndex);
                        // position and year are read without a null check and narrowed from long
                        // to int, so a stored 4294967297 becomes 1.
                        int position = (int)statement.getLong(positionIndex);
                        String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                        String description = statement.isNull(descriptionIndex) ? null : statement.getText(descriptionIndex);
                        String posterUrl = statement.isNull(posterUrlIndex) ? null : statement.getText(posterUrlIndex);
                        String backdropUrl = statement.isNull(backdropUrlIndex) ? null : statement.getText(backdropUrlIndex);
                        int year = (int)statement.getLong(yearIndex);
                        String rating = statement.isNull(ratingIndex) ? null : statement.getText(ratingIndex);
                        // The double is narrowed to float, so the score keeps about seven
                        // significant digits.
                        float imdbScore = (float)statement.getDouble(imdbScoreIndex);
                        String duration = statement.isNull(durationIndex) ? null : statement.getText(durationIndex);
                        String genresEncoded = statement.isNull(genresEncodedIndex) ? null : statement.getText(genresEncodedIndex);
                        String rowType = statement.isNull(typeIndex) ? null : statement.getText(typeIndex);
                        // The value is narrowed to int and any nonzero result maps to true: 1
                        // gives true, 0 gives false.
                        long isAdult = statement.getLong(isAdultIndex);
                        // recentlyAddedAtMillis stays nullable as a boxed Long, while playbackUrl
                        // and seriesId are read as nullable text.
                        items.add(new CatalogContentEntity(rowConnectionKey, id, position, title, description, posterUrl, backdropUrl, year, rating, imdbScore, duration, genresEncoded, rowType, ((int)isAdult) != 0, (statement.isNull(recentlyAddedAtMillisIndex) ? null : Long.valueOf(statement.getLong(recentlyAddedAtMillisIndex))), statement.isNull(playbackUrlIndex) ? null : statement.getText(playbackUrlIndex), (statement.isNull(seriesIdIndex) ? null : statement.getText(seriesIdIndex))));
                    }
                    return items;
                }
                finally {
                    // Runs on return and on any exception, so the prepared statement is released
                    // even when a column lookup throws.
                    statement.close();
                }
            }
            case 1: {
                SQLiteStatement statement = ((SQLiteConnection)connection).prepare("SELECT COUNT(*) FROM catalog_content WHERE connectionKey = ? AND type = ?");
                try {
                    String key = this.connectionKey;
                    if(key == null) {
                        statement.bindNull(1);
                    }
                    else {
                        statement.bindText(1, key);
                    }
                    String type = this.secondValue;
                    statement.bindText(2, type);
                    // COUNT(*) yields one row, so the result is normally a non-null Integer, such
                    // as 0 when nothing matches; null comes back only if no row or a NULL column
                    // is returned. The long is narrowed to int.
                    Integer count = !statement.step() || statement.isNull(0) ? null : Integer.valueOf((int)statement.getLong(0));
                    return count;
                }
                finally {
                    statement.close();
                }
            }
            default: {
                // INSERT OR REPLACE with a SELECT reads the source rows and writes the copies in
                // one statement; where a copy conflicts with a table constraint, the existing row
                // is replaced instead of the insert failing. Only connectionKey changes, and every
                // other listed column is copied as it is.
                SQLiteStatement statement = ((SQLiteConnection)connection).prepare("\n        INSERT OR REPLACE INTO epg_programs (\n            connectionKey,\n            channelId,\n            startTime,\n            endTime,\n            title,\n            description,\n            thumbnailUrl,\n            rating,\n            genre,\n            source,\n            savedAtMillis\n        )\n        SELECT\n            ?,\n            channelId,\n            startTime,\n            endTime,\n            title,\n            description,\n            thumbnailUrl,\n            rating,\n            genre,\n            source,\n            savedAtMillis\n        FROM epg_programs\n        WHERE connectionKey = ?\n        ");
                try {
                    // Copies every program of the second key over to the first key
                    String targetKey = this.connectionKey;
                    if(targetKey == null) {
                        statement.bindNull(1);
                    }
                    else {
                        statement.bindText(1, targetKey);
                    }
                    String sourceKey = this.secondValue;
                    if(sourceKey == null) {
                        statement.bindNull(2);
                    }
                    else {
                        statement.bindText(2, sourceKey);
                    }
                    // A single step runs the whole insert; its boolean result is ignored and Unit
                    // is returned.
                    statement.step();
                    return Unit.INSTANCE;
                }
                finally {
                    statement.close();
                }
            }
        }
    }
}
