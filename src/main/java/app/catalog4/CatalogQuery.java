package app.catalog4;

import java.util.ArrayList;

/**
 * Database query bound to a connection key, a list of channel ids and a time value; kind selects
 * which rows are read.
 */
public final class CatalogQuery implements p9.c_2 {
    public final int kind;
    public final String sql;
    public final String connectionKey;
    public final ArrayList channelIds;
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
                    // The SQL must have one placeholder for the key, then one per id, then the
                    // time placeholders, or binding shifts.
                    q6.c_2 statement = ((q6.a) obj).d0(this.sql);
                    String connectionKey = this.connectionKey;
                    ArrayList list;
                    try {
                        // A null key or id is bound as SQL NULL rather than as text.
                        if (connectionKey == null) {
                            statement.a(1);
                        } else {
                            statement.G(1, connectionKey);
                        }
                        // The ids fill the arguments after the connection key.
                        int size = channelIds.size();
                        int index = 0;
                        int argIndex = 2;
                        while (index < size) {
                            Object item = channelIds.get(index);
                            index++;
                            String channelId = (String) item;
                            if (channelId == null) {
                                statement.a(argIndex);
                            } else {
                                statement.G(argIndex, channelId);
                            }
                            argIndex++;
                        }
                        // With n ids the time goes to argument n + 2; e.g. 3 ids bind the time at
                        // argument 5.
                        statement.e(channelCount + 2, timeMillis);
                        list = new ArrayList();
                        // Kind 0 reads columns by position: id, start and end, in that order.
                        while (statement.V()) {
                            String id = statement.isNull(0) ? null : statement.m(0);
                            long start = statement.getLong(1);
                            long end = statement.getLong(2);
                            list.add(new ProgramTimeSpan(id, start, end));
                        }
                    } finally {
                        // The statement is closed in every case, including when binding or reading
                        // throws.
                        statement.close();
                    }
                    return list;
                }
                default: {
                    ArrayList channelIds = this.channelIds;
                    int channelCount = this.channelCount;
                    long timeMillis = this.timeMillis;
                    q6.c_2 statement = ((q6.a) obj).d0(this.sql);
                    String connectionKey = this.connectionKey;
                    ArrayList list;
                    try {
                        if (connectionKey == null) {
                            statement.a(1);
                        } else {
                            statement.G(1, connectionKey);
                        }
                        int size = channelIds.size();
                        int argIndex = 2;
                        int index = 0;
                        while (index < size) {
                            Object item = channelIds.get(index);
                            index++;
                            String channelId = (String) item;
                            if (channelId == null) {
                                statement.a(argIndex);
                            } else {
                                statement.G(argIndex, channelId);
                            }
                            argIndex++;
                        }
                        // The same time value is bound to the two arguments after the ids.
                        statement.e(channelCount + 2, timeMillis);
                        channelCount += 3;
                        // channelCount + 3 is the argument just after the first time slot; e.g.
                        // with 3 ids the time goes to 5 and 6.
                        statement.e(channelCount, timeMillis);
                        // Kind 1 looks columns up by name, so SELECT * column order does not
                        // matter.
                        int connectionKeyColumn = qa.l_2.v(statement, "connectionKey");
                        int channelIdColumn = qa.l_2.v(statement, "channelId");
                        int startTimeColumn = qa.l_2.v(statement, "startTime");
                        int endTimeColumn = qa.l_2.v(statement, "endTime");
                        int titleColumn = qa.l_2.v(statement, "title");
                        int descriptionColumn = qa.l_2.v(statement, "description");
                        int thumbnailUrlColumn = qa.l_2.v(statement, "thumbnailUrl");
                        int ratingColumn = qa.l_2.v(statement, "rating");
                        int genreColumn = qa.l_2.v(statement, "genre");
                        int sourceColumn = qa.l_2.v(statement, "source");
                        int savedAtMillisColumn = qa.l_2.v(statement, "savedAtMillis");
                        list = new ArrayList();
                        while (statement.V()) {
                            boolean keyIsNull = statement.isNull(connectionKeyColumn);
                            String source = null;
                            String rowConnectionKey = keyIsNull ? null : statement.m(connectionKeyColumn);
                            String channelId = statement.isNull(channelIdColumn) ? null : statement.m(channelIdColumn);
                            long startTime = statement.getLong(startTimeColumn);
                            long endTime = statement.getLong(endTimeColumn);
                            String title = statement.isNull(titleColumn) ? null : statement.m(titleColumn);
                            String description = statement.isNull(descriptionColumn) ? null : statement.m(descriptionColumn);
                            String thumbnailUrl = statement.isNull(thumbnailUrlColumn) ? null : statement.m(thumbnailUrlColumn);
                            String rating = statement.isNull(ratingColumn) ? null : statement.m(ratingColumn);
                            String genre = statement.isNull(genreColumn) ? null : statement.m(genreColumn);
                            if (!statement.isNull(sourceColumn)) {
                                source = statement.m(sourceColumn);
                            }
                            long savedAtMillis = statement.getLong(savedAtMillisColumn);
                            list.add(new GuideProgram(rowConnectionKey, channelId, startTime, endTime, title, description, thumbnailUrl, rating, genre, source, savedAtMillis));
                        }
                    } finally {
                        statement.close();
                    }
                    return list;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates to the caller unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
