/*
 * Abstract holder of one constant, defaults, equal to Track.DEFAULT.
 */
package app.imageloader.internal;

public abstract class DefaultValues {
    public static final Track defaults = Track.DEFAULT;
}
