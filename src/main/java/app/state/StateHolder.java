/*
 * Shared holder for one mutable HeldValue, reached through the static instance.
 */
package app.state;

import app.data.HeldValue;

public final class StateHolder {

    public HeldValue value;
    public static final StateHolder instance = new StateHolder();

}
