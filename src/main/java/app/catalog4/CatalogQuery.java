/*
 * Runs a caller-supplied SQL query on the SQLiteConnection passed to invoke and maps each result
 * row into a list. The kind field picks the row shape: 0 builds ProgramTimeSpan objects from the
 * first three columns by position, and any other value builds EpgProgramEntity objects from named
 * columns. The constructor only stores its arguments, and all binding and reading happen inside
 * invoke, so one instance can be run again on another connection. Argument 1 is the connection key
 * and the channel ids follow in list order. The time value comes last, bound once for kind 0 and
 * twice otherwise.
 */
package app.catalog4;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class CatalogQuery implements Function1 {
    public final int kind;
    public final String sql;
    public final String connectionKey;
    /**
     * Each element is cast to String when bound, and a null element binds SQL NULL in its slot.
     */
    public final ArrayList channelIds;
    /**
     * Used only to place the time argument or arguments, so it has to equal channelIds.size() for
     * the slots to line up with the ids.
     */
    public final int channelCount;
    public final long timeMillis;

    public CatalogQuery(String sql, String connectionKey, ArrayList channelIds, int channelCount, long timeMillis, int kind) {
        this.kind = kind;
        this.sql = sql;
        this.connectionKey = connectionKey;
        this.channelIds = channelIds;
        this.channelCount = channelCount;
        this.timeMillis = timeMillis;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.kind) {
                case 0: {
                    ArrayList channelIds = this.channelIds;
                    int channelCount = this.channelCount;
                    long timeMillis = this.timeMillis;
                    // The statement is prepared before the try, so a failing prepare has nothing
                    // to close and goes straight to the outer catch.
                    SQLiteStatement statement = ((SQLiteConnection) obj).prepare(this.sql);
                    String connectionKey = this.connectionKey;
                    ArrayList list;
                    try {
                        if (connectionKey == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, connectionKey);
                        }
                        // The ids fill the arguments after the connection key.
                        int size = channelIds.size();
                        // The ids start at slot 2 because slot 1 holds the connection key. For
                        // example, ids [a, b] bind to slots 2 and 3.
                        int index = 0;
                        int argIndex = 2;
                        while (index < size) {
                            Object item = channelIds.get(index);
                            index++;
                            String channelId = (String) item;
                            if (channelId == null) {
                                statement.bindNull(argIndex);
                            } else {
                                statement.bindText(argIndex, channelId);
                            }
                            argIndex++;
                        }
                        // The slot comes from channelCount rather than the loop's final argIndex,
                        // so the two agree only when channelCount equals the list size. For
                        // example, 3 ids fill slots 2 to 4 and the time goes to slot 5.
                        statement.bindLong(channelCount + 2, timeMillis);
                        list = new ArrayList();
                        // Columns are read by fixed positions 0, 1 and 2, so the query must select
                        // the id, start and end in that order. An empty result returns an empty
                        // list, not null.
                        while (statement.step()) {
                            String id = statement.isNull(0) ? null : statement.getText(0);
                            long start = statement.getLong(1);
                            long end = statement.getLong(2);
                            list.add(new ProgramTimeSpan(id, start, end));
                        }
                    } finally {
                        // Closing in finally releases the statement both on normal exit and when
                        // binding or stepping throws.
                        statement.close();
                    }
                    return list;
                }
                default: {
                    ArrayList channelIds = this.channelIds;
                    int channelCount = this.channelCount;
                    long timeMillis = this.timeMillis;
                    SQLiteStatement statement = ((SQLiteConnection) obj).prepare(this.sql);
                    String connectionKey = this.connectionKey;
                    ArrayList list;
                    try {
                        if (connectionKey == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, connectionKey);
                        }
                        int size = channelIds.size();
                        int argIndex = 2;
                        int index = 0;
                        while (index < size) {
                            Object item = channelIds.get(index);
                            index++;
                            String channelId = (String) item;
                            if (channelId == null) {
                                statement.bindNull(argIndex);
                            } else {
                                statement.bindText(argIndex, channelId);
                            }
                            argIndex++;
                        }
                        // The same time value is bound to the two arguments after the ids.
                        statement.bindLong(channelCount + 2, timeMillis);
                        // Reuses the local channelCount as the second slot number, which is the
                        // original count plus 3. The field keeps its value, so a later invoke
                        // binds the same slots.
                        channelCount += 3;
                        statement.bindLong(channelCount, timeMillis);
                        // Column positions are looked up by name once, before the loop. A result
                        // that lacks any of these names throws before any row is read.
                        int connectionKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
                        int channelIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "channelId");
                        int startTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "startTime");
                        int endTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "endTime");
                        int titleColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
                        int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
                        int thumbnailUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnailUrl");
                        int ratingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rating");
                        int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
                        int sourceColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
                        int savedAtMillisColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "savedAtMillis");
                        list = new ArrayList();
                        // Nullable text columns are tested with isNull and mapped to Java null,
                        // while the three time columns are read as long with no null test.
                        while (statement.step()) {
                            boolean keyIsNull = statement.isNull(connectionKeyColumn);
                            String source = null;
                            String rowConnectionKey = keyIsNull ? null : statement.getText(connectionKeyColumn);
                            String channelId = statement.isNull(channelIdColumn) ? null : statement.getText(channelIdColumn);
                            long startTime = statement.getLong(startTimeColumn);
                            long endTime = statement.getLong(endTimeColumn);
                            String title = statement.isNull(titleColumn) ? null : statement.getText(titleColumn);
                            String description = statement.isNull(descriptionColumn) ? null : statement.getText(descriptionColumn);
                            String thumbnailUrl = statement.isNull(thumbnailUrlColumn) ? null : statement.getText(thumbnailUrlColumn);
                            String rating = statement.isNull(ratingColumn) ? null : statement.getText(ratingColumn);
                            String genre = statement.isNull(genreColumn) ? null : statement.getText(genreColumn);
                            if (!statement.isNull(sourceColumn)) {
                                source = statement.getText(sourceColumn);
                            }
                            long savedAtMillis = statement.getLong(savedAtMillisColumn);
                            list.add(new EpgProgramEntity(rowConnectionKey, channelId, startTime, endTime, title, description, thumbnailUrl, rating, genre, source, savedAtMillis));
                        }
                    } finally {
                        statement.close();
                    }
                    return list;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable from preparing, binding or reading is passed on as is, checked ones
            // included, without being wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased at run time,
        // so the original throwable leaves unchanged. The declared return type only lets the
        // caller write throw rethrow(...).
        throw (T) thrown;
    }
}
