/*
 * GlobalSnapshot subclass with one shared INSTANCE, created at class load.
 */
package snapshot;

public final class EmptySnapshot extends GlobalSnapshot {
    public static final EmptySnapshot INSTANCE = new EmptySnapshot();
}
