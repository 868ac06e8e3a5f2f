package app.catalog4;

/**
 * Reads at most one cached detail row for a connection key and content id, saved at or after a
 * cutoff.
 */
public final class DetailQuery implements p9.c_2 {
    public final String connectionKey;
    public final String contentId;
    public final long savedAfterMillis;
    public final int kind;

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
                // Kind 0 reads movie details; any other kind reads series details.
                case 0: {
                    long savedAfterMillis = this.savedAfterMillis;
                    q6.c_2 statement = ((q6.a) obj)
                            .d0("\n        SELECT * FROM catalog_movie_details\n        WHERE connectionKey = ?\n        AND contentId = ?\n        AND savedAtMillis >= ?\n        LIMIT 1\n        ");
                    String connectionKey = this.connectionKey;
                    String contentId = this.contentId;
                    Object row;
                    try {
                        // A null key is bound as SQL NULL; in SQL, "= NULL" never matches, so no
                        // row is returned.
                        if (connectionKey == null) {
                            statement.a(1);
                        } else {
                            statement.G(1, connectionKey);
                        }
                        if (contentId == null) {
                            statement.a(2);
                        } else {
                            statement.G(2, contentId);
                        }
                        // The cutoff is inclusive, so a row saved exactly at savedAfterMillis
                        // still counts.
                        statement.e(3, savedAfterMillis);
                        int connectionKeyColumn = qa.l_2.v(statement, "connectionKey");
                        int contentIdColumn = qa.l_2.v(statement, "contentId");
                        int savedAtMillisColumn = qa.l_2.v(statement, "savedAtMillis");
                        int payloadJsonColumn = qa.l_2.v(statement, "payloadJson");
                        // Only the first row is read; with LIMIT 1 there is at most one.
                        boolean found = statement.V();
                        String payloadJson = null;
                        // Null is returned when no row is found or the row is too old.
                        row = null;
                        if (found) {
                            String rowConnectionKey = statement.isNull(connectionKeyColumn) ? null : statement.m(connectionKeyColumn);
                            String rowContentId = statement.isNull(contentIdColumn) ? null : statement.m(contentIdColumn);
                            long savedAtMillis = statement.getLong(savedAtMillisColumn);
                            if (!statement.isNull(payloadJsonColumn)) {
                                payloadJson = statement.m(payloadJsonColumn);
                            }
                            row = new CatalogMovieDetails(rowConnectionKey, rowContentId, savedAtMillis, payloadJson);
                        }
                    } catch (Throwable e) {
                        statement.close();
                        throw e;
                    }
                    statement.close();
                    return row;
                }
                default: {
                    long savedAfterMillis = this.savedAfterMillis;
                    q6.c_2 statement = ((q6.a) obj)
                            .d0("\n        SELECT * FROM catalog_series_details\n        WHERE connectionKey = ?\n        AND contentId = ?\n        AND savedAtMillis >= ?\n        LIMIT 1\n        ");
                    String connectionKey = this.connectionKey;
                    String contentId = this.contentId;
                    Object row;
                    try {
                        if (connectionKey == null) {
                            statement.a(1);
                        } else {
                            statement.G(1, connectionKey);
                        }
                        if (contentId == null) {
                            statement.a(2);
                        } else {
                            statement.G(2, contentId);
                        }
                        statement.e(3, savedAfterMillis);
                        int connectionKeyColumn = qa.l_2.v(statement, "connectionKey");
                        int contentIdColumn = qa.l_2.v(statement, "contentId");
                        int savedAtMillisColumn = qa.l_2.v(statement, "savedAtMillis");
                        int payloadJsonColumn = qa.l_2.v(statement, "payloadJson");
                        boolean found = statement.V();
                        String payloadJson = null;
                        row = null;
                        if (found) {
                            String rowConnectionKey = statement.isNull(connectionKeyColumn) ? null : statement.m(connectionKeyColumn);
                            String rowContentId = statement.isNull(contentIdColumn) ? null : statement.m(contentIdColumn);
                            long savedAtMillis = statement.getLong(savedAtMillisColumn);
                            if (!statement.isNull(payloadJsonColumn)) {
                                payloadJson = statement.m(payloadJsonColumn);
                            }
                            row = new CatalogSeriesDetails(rowConnectionKey, rowContentId, savedAtMillis, payloadJson);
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
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
