package app.ui

class RingDrawer(@JvmField val sizeDp: Float, @JvmField val color: Long) : (Any?) -> Any {
    override fun invoke(drawScope: Any?): Any {
        val scope = drawScope as f1.d_2
        // The stroke width is sizeDp turned into pixels with the current density.
        val stroke = f1.g_2(scope.v(sizeDp), 0.0f, 1, 0, 26)
        // Open arc starting at 28 degrees and sweeping 286 degrees
        f1.d_2.i(scope, color, 28.0f, 286.0f, 0L, 0L, stroke, 880)
        return Unit
    }
}
