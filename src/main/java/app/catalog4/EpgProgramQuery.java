/*
 * Reads EPG programs for one connection key, a list of channel ids and a time window, using SQL
 * text supplied by the caller, and turns each row into an EpgProgramEntity. The placeholders must
 * follow a fixed layout: the key first, then one slot per channel id, then the window start and
 * end. Columns are found by name, so the supplied SQL must select every column read here. The
 * statement is closed in a finally block on every path.
 */
package app.catalog4;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import java.util.ArrayList;
import kotlin.jvm.functions.Function1;

public final class EpgProgramQuery implements Function1 {
    /**
     * Must hold the key placeholder, exactly channelCount id placeholders and then two time
     * placeholders, in that order; any row order in the result comes from this text.
     */
    public final String sql;
    public final String connectionKey;
    public final ArrayList channelIds;
    /**
     * Used only to place the time bounds, while the ids are bound from channelIds; the two must
     * agree or the bounds land on the wrong slots.
     */
    public final int channelCount;
    public final long windowStart;
    public final long windowEnd;

    public EpgProgramQuery(String sql, String connectionKey, ArrayList channelIds, int channelCount, long windowStart, long windowEnd) {
        super();
        this.sql = sql;
        this.connectionKey = connectionKey;
        this.channelIds = channelIds;
        this.channelCount = channelCount;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    @Override
    public final Object invoke(Object connection) {
        ArrayList channelIds = this.channelIds;
        int channelCount = this.channelCount;
        long windowStart = this.windowStart;
        long windowEnd = this.windowEnd;
        SQLiteStatement statement = ((SQLiteConnection)connection).prepare(this.sql);
        try {
            String key = this.connectionKey;
            if(key == null) {
                statement.bindNull(1);
            }
            else {
                statement.bindText(1, key);
            }
            // With three channel ids, the ids take slots 2, 3 and 4, and the window start and end
            // take slots 5 and 6.
            int size = channelIds.size();
            // Starts at 2 because slot 1 holds the connection key.
            int argIndex = 2;
            for(int i = 0; i < size; ++i) {
                String channelId = (String)channelIds.get(i);
                // A null entry is bound as SQL NULL and so matches no channel in an equality or IN
                // test.
                if(channelId == null) {
                    statement.bindNull(argIndex);
                }
                else {
                    statement.bindText(argIndex, channelId);
                }
                ++argIndex;
            }
            // The time bounds follow the connection key and the channel ids
            statement.bindLong(channelCount + 2, windowStart);
            statement.bindLong(channelCount + 3, windowEnd);
            // Looked up once before stepping; a missing column throws, and the finally block still
            // closes the statement.
            int connectionKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionKey");
            int channelIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "channelId");
            int startTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "startTime");
            int endTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "endTime");
            int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
            int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
            int thumbnailUrlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnailUrl");
            int ratingIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rating");
            int genreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
            int sourceIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
            int savedAtMillisIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "savedAtMillis");
            ArrayList programs = new ArrayList();
            while(statement.step()) {
                String rowConnectionKey = statement.isNull(connectionKeyIndex) ? null : statement.getText(connectionKeyIndex);
                String rowChannelId = statement.isNull(channelIdIndex) ? null : statement.getText(channelIdIndex);
                // startTime, endTime and savedAtMillis are read as plain longs with no null check,
                // while the text columns keep their nulls.
                long startTime = statement.getLong(startTimeIndex);
                long endTime = statement.getLong(endTimeIndex);
                String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                String description = statement.isNull(descriptionIndex) ? null : statement.getText(descriptionIndex);
                String thumbnailUrl = statement.isNull(thumbnailUrlIndex) ? null : statement.getText(thumbnailUrlIndex);
                String rating = statement.isNull(ratingIndex) ? null : statement.getText(ratingIndex);
                String genre = statement.isNull(genreIndex) ? null : statement.getText(genreIndex);
                String source = statement.isNull(sourceIndex) ? null : statement.getText(sourceIndex);
                programs.add(new EpgProgramEntity(rowConnectionKey, rowChannelId, startTime, endTime, title, description, thumbnailUrl, rating, genre, source, statement.getLong(savedAtMillisIndex)));
            }
            // Empty when no row matches.
            return programs;
        }
        finally {
            statement.close();
        }
    }
}
