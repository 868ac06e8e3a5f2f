package app.graphics

import android.content.res.Resources
import com.trextv.iptv.R

/**
 * Two keys are equal exactly when their themes are equal; the resource id never varies, so it
 * plays no part in equality.
 */
class ThemeKey(
    /**
     * [Resources.Theme] to check against for equality.
     */
    val theme : Resources.Theme
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ThemeKey && theme == other.theme
    }

    // The resource id is always R.drawable.logo_white.
    override fun hashCode(): Int = theme.hashCode() * 31 + R.drawable.logo_white.hashCode()

    override fun toString(): String = "Key(theme=$theme, id=2131230897)"
}
