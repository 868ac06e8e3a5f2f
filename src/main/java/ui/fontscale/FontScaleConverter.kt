/*
 * Converts font sizes between sp and dp in either direction by interpolating over two paired
 * lookup tables, and compares converters by table contents.
 */
package ui.fontscale

class FontScaleConverter(
    val fromSpValues: FloatArray,
    val toDpValues: FloatArray
) : ScaleConverter {

    init {
        // Each index pairs an sp value with its dp value, so the tables must be equal in length
        // and non-empty; otherwise construction throws IllegalArgumentException.
        require(fromSpValues.size == toDpValues.size && fromSpValues.size != 0) {
            "Array lengths must match and be nonzero"
        }
    }

    /**
     * This is the reverse lookup: toDpValues serves as the input range and fromSpValues as the
     * output, the opposite pairing from convertSpToDp.
     */
    override fun convertDpToSp(dp: Float): Float {
        return MathUtils.interpolate(
            targetValue = dp,
            rangeStart = toDpValues,
            rangeEnd = fromSpValues
        )
    }

    override fun convertSpToDp(sp: Float): Float {
        return MathUtils.interpolate(
            targetValue = sp,
            rangeStart = fromSpValues,
            rangeEnd = toDpValues
        )
    }

    /**
     * Equality and hashCode both use array contents, not identity, so two converters built from
     * equal tables compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (this::class !== other::class) return false

        other as FontScaleConverter
        if (!fromSpValues.contentEquals(other.fromSpValues)) return false
        if (!toDpValues.contentEquals(other.toDpValues)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fromSpValues.contentHashCode()
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "FontScaleConverter{" +
            "fromSpValues=" + fromSpValues.contentToString() +
            ", toDpValues=" + toDpValues.contentToString() +
            '}'
    }
}
