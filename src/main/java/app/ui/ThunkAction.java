/*
 * No-argument action that passes a stored content item to a stored Function1. Variants 0, 1 and 2
 * pass the item itself; any other value passes the item's id from getId.
 */
package app.ui;

import app.model.ContentItem;

public final class ThunkAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 ProcessCrashedException;
    public final ContentItem invoke;
    public final int write;

    public ThunkAction(kotlin.jvm.functions.Function1 callback, ContentItem contentItem, int variant) {
        this.write = variant;
        this.ProcessCrashedException = callback;
        this.invoke = contentItem;
    }

    @Override
    public final Object invoke() {
        switch (this.write) {
            case 0:
                this.ProcessCrashedException.invoke(this.invoke);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.ProcessCrashedException.invoke(this.invoke);
                return kotlin.Unit.INSTANCE;
            case 2:
                this.ProcessCrashedException.invoke(this.invoke);
                return kotlin.Unit.INSTANCE;
            default:
                // Only this branch dereferences the item, so a null item throws
                // NullPointerException here, while the other branches hand null to the callback.
                String str = this.invoke.getId();
                this.ProcessCrashedException.invoke(str);
                return kotlin.Unit.INSTANCE;
        }
    }
}
