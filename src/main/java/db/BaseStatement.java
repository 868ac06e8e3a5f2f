package db;

public abstract class BaseStatement implements q6.c_2 {
    public final r6.a owner;
    public final String sql;
    public boolean closed;

    public BaseStatement(r6.a owner, String sql) {
        this.owner = owner;
        this.sql = sql;
    }

    /**
     * Guards every operation; f and reset do nothing beyond this check.
     */
    public final void checkOpen() {
        if (closed) {
            p3.f_2.y(21, "statement is closed");
            // Reached only if the call above returns; throwing null still ends the method.
            throw null;
        }
    }

    @Override
    public void f() {
        checkOpen();
    }

    @Override
    public void reset() {
        checkOpen();
    }
}
