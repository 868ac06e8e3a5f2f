/*
 * Base for SQLite statements that records the owning database and SQL text and guards calls with a
 * closed flag. checkOpen raises an SQLite exception once closed is true. Here, clearBindings and
 * reset do nothing beyond that check.
 */
package db;

public abstract class BaseStatement implements androidx.sqlite.SQLiteStatement {
    public final androidx.sqlite.db.SupportSQLiteDatabase owner;
    public final String sql;
    public boolean closed;

    public BaseStatement(androidx.sqlite.db.SupportSQLiteDatabase owner, String sql) {
        this.owner = owner;
        this.sql = sql;
    }

    public final void checkOpen() {
        if (closed) {
            androidx.sqlite.SQLite.throwSQLiteException(21, "statement is closed");
            throw null;
        }
    }

    @Override
    public void clearBindings() {
        checkOpen();
    }

    @Override
    public void reset() {
        checkOpen();
    }
}
