/*
 * Holds one ComposableLambda wrapping a PlayerLambdas instance; it is built when the class first
 * loads and is shared by every use.
 */
package app.home;

import app.ui.PlayerLambdas;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class HomeDefaults {
    public static final ComposableLambda DEFAULT_SPEC = ComposableLambdaKt.composableLambdaInstance(-1772208212, false, new PlayerLambdas(12));
}
