/*
 * Holds two static fields, titleStyle and bodyStyle, each an s0.a created once at class load from
 * a UiLambdas of its own kind.
 */
package app.settings;

import app.ui.UiLambdas;

/**
 * Left out of the build (build-tools/excluded-sources.txt): the two composable singletons of the
 * compiled PIN dialog, moved here from PinDialogs, which nothing reads. Their bodies, UiLambdas
 * kinds 25 and 26, are nowhere in the tree.
 */
public abstract class PinDialogStyles {

    public static final s0.a titleStyle = new s0.a(-1028856877, new UiLambdas(25), false);
    public static final s0.a bodyStyle = new s0.a(1063803663, new UiLambdas(26), false);
}
