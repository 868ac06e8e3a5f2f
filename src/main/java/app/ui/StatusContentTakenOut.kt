package app.ui

import graphics.ColorValues
import graphics.SolidColor
import icons.ErrorIcon
import modifiers.ModifierUtils
import path.PathBuilder
import runtime.IntState
import vector.ImageVector
import vector.ImageVectorBuilder
import vector.VectorDefaults

// Taken out of StatusContent: the library's Icons.Filled.Error, FastForward and FastRewind getters as they were
// inlined there (each vector built once and kept in a field, over names defined nowhere); StatusContent
// now calls those icons. Not compiled.
private fun statusContentErrorIcon(severity: Int): ImageVector = when (severity) {
                    3 -> {
                        // Built once and cached
                        var cached = ErrorIcon.cached
                        // The error vector is built on the first use only and then stored in a
                        // shared field, so later compositions reuse the same ImageVector instead
                        // of rebuilding the path.
                        if (cached == null) {
                            val builder = ImageVectorBuilder("Filled.Error", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val fillType = VectorDefaults.defaultFillType
                            val fill = SolidColor(ColorValues.black)
                            val path = PathBuilder(1)
                            // A 24 by 24 viewport: a circle of radius 10 centred at (12, 12), then
                            // a 2 by 2 square from (11, 15) to (13, 17) for the dot.
                            path.moveTo(12.0f, 2.0f)
                            path.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                            path.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                            path.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                            path.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                            path.close()
                            path.moveTo(13.0f, 17.0f)
                            path.horizontalLineToRelative(-2.0f)
                            path.verticalLineToRelative(-2.0f)
                            path.horizontalLineToRelative(2.0f)
                            path.verticalLineToRelative(2.0f)
                            path.close()
                            // The bar runs from y 7 to y 13 at x 11 to 13, which leaves a gap of 2
                            // above the dot.
                            path.moveTo(13.0f, 13.0f)
                            path.horizontalLineToRelative(-2.0f)
                            path.lineTo(11.0f, 7.0f)
                            path.horizontalLineToRelative(2.0f)
                            path.verticalLineToRelative(6.0f)
                            path.close()
                            // Only the fill colour is passed, so the black fill is replaced by the
                            // tint given to the icon.
                            ImageVectorBuilder.addPath(builder, path.nodes, 0, fill)
                            cached = builder.build()
                            ErrorIcon.cached = cached
                        }
                        cached
                    }
    else -> throw NoWhenBranchMatchedException()
}

private fun statusContentSeekIcon(seekOffset: IntState, black: Long): ImageVector {
                val icon: ImageVector = if (seekOffset.intValue() > 0) {
                    // The forward icon is cached in a shared field on first use, like the error
                    // icon, so it is built at most once.
                    var cached = android.support.v4.media.session.b_2.f
                    if (cached == null) {
                        val builder = ImageVectorBuilder("Filled.FastForward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = VectorDefaults.defaultFillType
                        val fill = SolidColor(black)
                        val path = PathBuilder(1)
                        // Two triangles: the first goes from (4, 6) to (4, 18) with its tip at
                        // (12.5, 12), and the second has the same shape starting at x 13.
                        path.moveTo(4.0f, 18.0f)
                        path.lineToRelative(8.5f, -6.0f)
                        path.lineTo(4.0f, 6.0f)
                        path.verticalLineToRelative(12.0f)
                        path.close()
                        path.moveTo(13.0f, 6.0f)
                        path.verticalLineToRelative(12.0f)
                        path.lineToRelative(8.5f, -6.0f)
                        path.lineTo(13.0f, 6.0f)
                        path.close()
                        ImageVectorBuilder.addPath(builder, path.nodes, 0, fill)
                        cached = builder.build()
                        android.support.v4.media.session.b_2.f = cached
                    }
                    cached
                } else {
                    // The rewind icon is cached the same way, in its own field, so switching
                    // direction does not rebuild either vector.
                    var cached = ModifierUtils.fastRewindIcon
                    if (cached == null) {
                        val builder = ImageVectorBuilder("Filled.FastRewind", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = VectorDefaults.defaultFillType
                        val fill = SolidColor(black)
                        val path = PathBuilder(1)
                        // These are the forward shapes mirrored: tips at (2.5, 12) and (11.5, 12),
                        // with bases at x 11 and x 20.
                        path.moveTo(11.0f, 18.0f)
                        path.lineTo(11.0f, 6.0f)
                        path.lineToRelative(-8.5f, 6.0f)
                        path.lineToRelative(8.5f, 6.0f)
                        path.close()
                        path.moveTo(11.5f, 12.0f)
                        path.lineToRelative(8.5f, 6.0f)
                        path.lineTo(20.0f, 6.0f)
                        path.lineToRelative(-8.5f, 6.0f)
                        path.close()
                        ImageVectorBuilder.addPath(builder, path.nodes, 0, fill)
                        cached = builder.build()
                        ModifierUtils.fastRewindIcon = cached
                    }
                    cached
                }
    return icon
}
