package app.ui

class OffsetMapper(@JvmField val offsetPx: Int) : (Any?) -> Any {
    // Horizontal offset, never negative
    override fun invoke(offset: Any?): Any {
        offset as q2.d_2
        // Negative offsets are clamped to 0, so -12 maps to (0, 0) and 30 to (30, 0).
        return q2.j_2(p6.h.b(if (offsetPx < 0) 0 else offsetPx, 0))
    }
}
