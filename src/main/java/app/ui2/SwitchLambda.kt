/*
 * Turns a function of (index, item), or of the item alone, into a function of an index by looking
 * the item up in the list held in extra. The variant picks the call shape: 20 passes only the item
 * to target, and every other value, including ones not listed, passes both the index and the item.
 */
package app.ui2

import kotlin.jvm.internal.Lambda

/** The index key function of a lazy list: (index, item) to the item's key. */
typealias IndexedKeyFunction = (Int, Any?) -> Any?

/** A function of the item alone. */
typealias ItemFunction = (Any?) -> Any?

class SwitchLambda(
    @JvmField val target: Any?,
    @JvmField val variant: Int,
    @JvmField val extra: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // The argument must be a Number; it is truncated to Int and used to index extra, so an
        // index outside the list throws IndexOutOfBoundsException. With extra [a, b, c] and
        // argument 1, variant 0 calls target(1, b).
        when (variant) {
            0 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            1 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            2 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            8 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            10 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            11 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            // Here target is cast to the one-argument form, so with the same list and argument
            // this calls target(b).
            20 -> {
                val index = (arg as Number).toInt()
                return (target as ItemFunction).invoke((extra as List<*>)[index])
            }

            21 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            24 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            25 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            27 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            28 -> {
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }

            else -> {
                // Unlisted variants fall back to the two-argument call with index and item.
                val index = (arg as Number).toInt()
                return (target as IndexedKeyFunction).invoke(index, (extra as List<*>)[index])
            }
        }
    }
}
