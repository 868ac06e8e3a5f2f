/*
 * PIN flows a settings click can request through its pin-action state.
 */
package app.settings;

public enum PinAction {

    CreatePin,
    ChangePin,
    DisablePin
}
