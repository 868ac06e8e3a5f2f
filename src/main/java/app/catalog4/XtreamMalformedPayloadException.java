/*
 * Runtime exception for an Xtream API response that could not be parsed, keeping the action name
 * for callers.
 */
package app.catalog4;

import kotlin.text.StringsKt;

public final class XtreamMalformedPayloadException extends RuntimeException {
    public final String action;

    public XtreamMalformedPayloadException(String action, String body, Throwable cause) {
        super(XtreamMalformedPayloadException.buildMessage(action), cause);
        this.action = action;
        StringsKt.take(body, 300);
    }

    private static String buildMessage(String action) {
        StringBuilder builder = new StringBuilder("Xtream API returned malformed payload");
        // A blank action leaves the message at its base text; otherwise " for action " and the
        // name are appended.
        if(!StringsKt.isBlank(action)) {
            builder.append(" for action ");
            builder.append(action);
        }
        return builder.toString();
    }
}
