/*
 * Looks up one cached detail row on the SQLiteConnection given to invoke, matching a connection
 * key and content id and accepting the row only if it was saved at or after savedAfterMillis. Kind
 * 0 reads catalog_movie_details into a CatalogMovieDetailEntity, and any other kind reads
 * catalog_series_details into a CatalogSeriesDetailEntity; the two paths are otherwise the same.
 * The result is that entity, or null when no row passes the filter. Fields are set once in the
 * constructor and only read in invoke.
 */
package app.catalog4;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

public final class DetailQuery implements Function1 {
    public final String connectionKey;
    public final String contentId;
    public final long savedAfterMillis;
    public final int kind;

    /**
     * The last argument becomes kind, which picks the table in invoke.
     */
    public DetailQuery(String connectionKey, String contentId, long savedAfterMillis, int i) {
        this.kind = i;
        this.connectionKey = connectionKey;
        this.contentId = contentId;
        this.savedAfterMillis = savedAfterMillis;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.kind) {
                case 0: {
                    long savedAfterMillis = this.savedAfterMillis;
                    // LIMIT 1 means at most one row is read even when several match. The query has
                    // no ORDER BY, so SQLite decides which matching row comes back.
                    SQLiteStatement statement = ((SQLiteConnection) obj)
                            .prepare("\n        SELECT * FROM catalog_movie_details\n        WHERE connectionKey = ?\n        AND contentId = ?\n        AND savedAtMillis >= ?\n        LIMIT 1\n        ");
                    String connectionKey = this.connectionKey;
                    String contentId = this.contentId;
                    Object row;
                    try {
                        if (connectionKey == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, connectionKey);
                        }
                        if (contentId == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindText(2, contentId);
                        }
                        // The cutoff is inclusive. With savedAfterMillis 1000, a row saved at 1000
                        // is returned, and a row saved at 999 yields null.
                        statement.bindLong(3, savedAfterMillis);
                        int connectionKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
                        int contentIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentId");
                        int savedAtMillisColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "savedAtMillis");
                        int payloadJsonColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payloadJson");
                        // A single step decides the outcome: false leaves row null.
                        boolean found = statement.step();
                        String payloadJson = null;
                        row = null;
                        if (found) {
                            String rowConnectionKey = statement.isNull(connectionKeyColumn) ? null : statement.getText(connectionKeyColumn);
                            String rowContentId = statement.isNull(contentIdColumn) ? null : statement.getText(contentIdColumn);
                            long savedAtMillis = statement.getLong(savedAtMillisColumn);
                            // payloadJson stays null for a NULL column, and the key and id columns
                            // map NULL to null the same way. savedAtMillis is read as a long with
                            // no null test.
                            if (!statement.isNull(payloadJsonColumn)) {
                                payloadJson = statement.getText(payloadJsonColumn);
                            }
                            row = new CatalogMovieDetailEntity(rowConnectionKey, rowContentId, savedAtMillis, payloadJson);
                        }
                    } catch (Throwable e) {
                        // Closes before rethrowing, because the close after the try is skipped
                        // when an exception leaves it.
                        statement.close();
                        throw e;
                    }
                    // The entity is built from values already read out of the statement, so
                    // closing here, before returning, loses nothing.
                    statement.close();
                    return row;
                }
                default: {
                    long savedAfterMillis = this.savedAfterMillis;
                    // Binds the same three arguments in the same order as the movie query: key,
                    // content id, then cutoff.
                    SQLiteStatement statement = ((SQLiteConnection) obj)
                            .prepare("\n        SELECT * FROM catalog_series_details\n        WHERE connectionKey = ?\n        AND contentId = ?\n        AND savedAtMillis >= ?\n        LIMIT 1\n        ");
                    String connectionKey = this.connectionKey;
                    String contentId = this.contentId;
                    Object row;
                    try {
                        if (connectionKey == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, connectionKey);
                        }
                        if (contentId == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindText(2, contentId);
                        }
                        statement.bindLong(3, savedAfterMillis);
                        int connectionKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
                        int contentIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentId");
                        int savedAtMillisColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "savedAtMillis");
                        int payloadJsonColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payloadJson");
                        boolean found = statement.step();
                        String payloadJson = null;
                        row = null;
                        if (found) {
                            String rowConnectionKey = statement.isNull(connectionKeyColumn) ? null : statement.getText(connectionKeyColumn);
                            String rowContentId = statement.isNull(contentIdColumn) ? null : statement.getText(contentIdColumn);
                            long savedAtMillis = statement.getLong(savedAtMillisColumn);
                            if (!statement.isNull(payloadJsonColumn)) {
                                payloadJson = statement.getText(payloadJsonColumn);
                            }
                            row = new CatalogSeriesDetailEntity(rowConnectionKey, rowContentId, savedAtMillis, payloadJson);
                        }
                    } catch (Throwable e) {
                        statement.close();
                        throw e;
                    }
                    statement.close();
                    return row;
                }
            }
        } catch (Throwable thrown) {
            // Exceptions reach here after the statement is closed and are passed on without
            // wrapping.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op at run time, so checked throwables pass through even
        // though invoke declares none.
        throw (T) thrown;
    }
}
