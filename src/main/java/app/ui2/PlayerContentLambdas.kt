/*
 * Holds two shared button-content lambdas, each a ComposeButtonContent with its own variant number
 * (5 and 6), cast to the row-content signature that buttons take.
 */
package app.ui2

import app.nav.uncheckedCast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import app.cache.ComposeButtonContent

/** The button bodies of PlayerContent's detail card: "Watch Now" (play icon) and "Read More". */
object PlayerContentLambdas {
    @JvmField
    val playButtonContent: (RowScope, Composer, Int) -> Any? = uncheckedCast(ComposeButtonContent(5))

    @JvmField
    val selectButtonContent: (RowScope, Composer, Int) -> Any? = uncheckedCast(ComposeButtonContent(6))
}
