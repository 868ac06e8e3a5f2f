/*
 * Wraps one call over a stored item list so it can run later with a connection. invoke casts its
 * argument to q6.a and passes it, with items, to the y method of the repository DAO chosen by
 * kind, then returns b9.p_2.a.
 */
package app.catalog4;

import java.util.List;

public final class RefreshTask implements p9.c_2 {
    public final List items;
    public final int kind;
    public final GuideRepository repository;

    /**
     * The list reference is stored as given, so any edits the caller makes before invoke runs are
     * what get passed on.
     */
    public RefreshTask(GuideRepository guideRepository, List list, int kind) {
        this.kind = kind;
        this.repository = guideRepository;
        this.items = list;
    }

    @Override
    public final Object invoke(Object obj) {
        int value = this.kind;
        q6.a connection = (q6.a) obj;
        switch (value) {
            case 0:
                this.repository.programDao.y(connection, this.items);
                return b9.p_2.a;
            case 1:
                this.repository.metaDao.y(connection, this.items);
                return b9.p_2.a;
            case 2:
                this.repository.statusDao.y(connection, this.items);
                return b9.p_2.a;
            case 3:
                this.repository.auxDao.y(connection, this.items);
                return b9.p_2.a;
            // Kind 4, and any value outside 0 to 3, goes to windowDao.
            default:
                this.repository.windowDao.y(connection, this.items);
                return b9.p_2.a;
        }
    }
}
