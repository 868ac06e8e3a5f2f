@file:JvmName("BackgroundColor")

package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * [background] with a solid colour, for Java callers (a.b), which can't name its mangled JVM form;
 * [color] is a Color's packed value.
 */
fun backgroundColor(modifier: Modifier, color: Long, shape: Shape): Modifier =
    modifier.background(Color(color.toULong()), shape)
