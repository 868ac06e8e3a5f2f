/*
 * Deletes the stored EPG programs of one connection key that lie wholly outside a time window and
 * keeps every program that overlaps it. The bounds are copied into locals before the statement is
 * prepared, and the statement is closed in a finally block whether or not the delete succeeds.
 */
package app.catalog4;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeleteExpiredEpgQuery implements Function1 {
    public final String connectionKey;
    public final long windowStart;
    public final long windowEnd;

    public DeleteExpiredEpgQuery(String connectionKey, long windowStart, long windowEnd) {
        super();
        this.connectionKey = connectionKey;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    @Override
    public final Object invoke(Object connection) {
        long windowStart = this.windowStart;
        long windowEnd = this.windowEnd;
        // With a window of 100 to 200, a program from 50 to 100 is deleted because endTime <= 100,
        // one from 150 to 250 is kept, and one from 200 to 300 is deleted because startTime >=
        // 200.
        SQLiteStatement statement = ((SQLiteConnection)connection).prepare("\n        DELETE FROM epg_programs\n        WHERE connectionKey = ?\n        AND (endTime <= ? OR startTime >= ?)\n        ");
        try {
            String key = this.connectionKey;
            if(key == null) {
                statement.bindNull(1);
            }
            else {
                statement.bindText(1, key);
            }
            statement.bindLong(2, windowStart);
            statement.bindLong(3, windowEnd);
            statement.step();
        }
        finally {
            statement.close();
        }
        return Unit.INSTANCE;
    }
}
