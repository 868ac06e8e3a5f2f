@file:JvmName("ResultBoxing")

package app.catalog4

/**
 * A Result as Kotlin boxes it, from the unboxed value a suspend function returns (a Failure for a
 * failure, else the value itself): Java can't reach Result's constructor or box-impl.
 */
fun box(value: Any?): Any = Result.success(value)
