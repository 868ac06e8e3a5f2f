/*
 * Runtime exception for a failed Xtream API request, keeping the status code for callers.
 */
package app.catalog4;

import kotlin.text.StringsKt;

public final class XtreamRequestException extends RuntimeException {
    public final int statusCode;

    public XtreamRequestException(String action, int statusCode, String body) {
        super(XtreamRequestException.buildMessage(action, statusCode));
        this.statusCode = statusCode;
        StringsKt.take(body, 300);
    }

    private static String buildMessage(String action, int statusCode) {
        // With status 404 and no action the message is "Xtream API request failed (404)"; a
        // non-blank action adds " for action " and its name, and a null action is allowed here.
        StringBuilder builder = new StringBuilder("Xtream API request failed (").append(statusCode).append(")");
        if(action != null && !StringsKt.isBlank(action)) {
            builder.append(" for action ");
            builder.append(action);
        }
        return builder.toString();
    }
}
