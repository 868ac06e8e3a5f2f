/*
 * Class without members whose single INSTANCE is created when the class loads.
 */
package db;

public final class Holder {
    public static final Holder INSTANCE = new Holder();
}
