/*
 * Gathers stateless static helpers that shorten repeated code: combining hash codes step by step,
 * building strings from a prefix and values, throwing NullPointerException when an int marks a
 * missing value, and releasing resources of several kinds. No state is shared between calls, so
 * they may come in any order.
 */
package app.util

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import app.text.StringBuilders
import kotlin.jvm.internal.k_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

object Utils {
    /**
     * Each hash helper adds the value's hashCode to the running hash and multiplies the sum; Int
     * overflow wraps silently. For example, hashBoolean(0, 31, true) gives 1231 * 31 = 38161.
     */
    @JvmStatic
    fun hashFloat(value: Float, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

    @JvmStatic
    fun hashLong(hash: Int, multiplier: Int, value: Long): Int = (value.hashCode() + hash) * multiplier

    @JvmStatic
    fun hashList(hash: Int, multiplier: Int, list: List<*>): Int = (list.hashCode() + hash) * multiplier

    @JvmStatic
    fun hashBoolean(hash: Int, multiplier: Int, value: Boolean): Int = (value.hashCode() + hash) * multiplier

    @JvmStatic
    fun hashString(value: String, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

    @JvmStatic
    fun createStored(composer: k0.p_2): b1.s_2 {
        val stored = b1.s_2()
        composer.e0(stored)
        return stored
    }

    @JvmStatic
    fun joinInts(first: Int, second: Int, prefix: String, separator: String?): String =
        StringBuilder(prefix).append(first).append(separator).append(second).toString()

    @JvmStatic
    fun appendInt(value: Int, prefix: String): String = StringBuilder(prefix).append(value).toString()

    @JvmStatic
    fun appendLong(prefix: String, value: Long): String = StringBuilder(prefix).append(value).toString()

    @JvmStatic
    fun concat(prefix: String, suffix: String?): String = StringBuilder(prefix).append(suffix).toString()

    @JvmStatic
    fun finishWithFloat(builder: StringBuilder, value: Float, end: Char): String {
        builder.append(value)
        builder.append(end)
        return builder.toString()
    }

    @JvmStatic
    fun finishWithInt(builder: StringBuilder, value: Int, end: Char): String {
        builder.append(value)
        builder.append(end)
        return builder.toString()
    }

    @JvmStatic
    fun finishWithStrings(builder: StringBuilder, first: String?, second: String?): String {
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    @JvmStatic
    fun startWithInt(prefix: String, value: Int, suffix: String?): StringBuilder =
        StringBuilder(prefix).append(value).append(suffix)

    @JvmStatic
    fun checkedBuilder(value: Any?, name: String?): StringBuilder {
        k_2.e(value, name)
        return StringBuilder()
    }

    @JvmStatic
    fun throwNullIfZero(value: Int) {
        // Zero marks the missing value: the exception goes to k_2.i with k_2's class name before
        // it is thrown, and any nonzero value returns at once.
        if (value == 0) {
            val e = NullPointerException()
            k_2.i(e, k_2::class.java.name)
            throw e
        }
    }

    @JvmStatic
    fun checkAll(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
        // The five values are checked in argument order, so one that throws stops the checks after
        // it.
        c9.p_2.b(first)
        c9.p_2.b(second)
        c9.p_2.b(third)
        c9.p_2.b(fourth)
        c9.p_2.b(fifth)
    }

    // Throws a null-parameter exception naming the calling method when value is 0.
    @JvmStatic
    fun throwParameterNullIfZero(value: Int, parameterName: String?) {
        if (value == 0) {
            // The first loop skips frames up to the first frame of k_2, and the second skips every
            // consecutive k_2 frame. The frame after them supplies the class and method names,
            // joined with "." ahead of the parameter name.
            val stackTrace = Thread.currentThread().stackTrace
            val name = k_2::class.java.name
            var index = 0
            while (stackTrace[index].className != name) {
                index++
            }
            while (stackTrace[index].className == name) {
                index++
            }
            val element = stackTrace[index]
            val message = StringBuilders.builderOf("Parameter specified as non-null is null: method ", element.className, ".",
                element.methodName, ", parameter ").append(parameterName).toString()
            val e = NullPointerException(message)
            k_2.i(e, k_2::class.java.name)
            throw e
        }
    }

    @JvmStatic
    fun storeAndApply(key: Int, composer: k0.p_2, slot: Int, element: v1.e_2) {
        // The key is passed to composer.e0 before composer.b receives the slot and element.
        composer.e0(key)
        composer.b(slot, element)
    }

    @JvmStatic
    fun appendValueAndText(value: Long, builder: StringBuilder, text: String?) {
        builder.append(d1.w_2.j(value))
        builder.append(text)
    }

    @JvmStatic
    fun appendIntAndStrings(builder: StringBuilder, value: Int, first: String?, second: String?, third: String?) {
        builder.append(value)
        builder.append(first)
        builder.append(second)
        builder.append(third)
    }

    @JvmStatic
    fun appendStrings(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        builder.append(fourth)
    }

    // Releases the resource with whichever close or release call its type supports.
    @JvmStatic
    @Throws(Exception::class)
    fun closeResource(resource: q6.c_2) {
        // AutoCloseable is tested first, so a resource that is also one of the later types is only
        // closed.
        if (resource is AutoCloseable) {
            resource.close()
            return
        }
        if (resource is ExecutorService) {
            // The common ForkJoinPool is never shut down here, and an executor that has already
            // terminated is left as it is.
            if (resource !== ForkJoinPool.commonPool()) {
                var terminated = resource.isTerminated
                if (!terminated) {
                    resource.shutdown()
                    var interrupted = false
                    while (!terminated) {
                        try {
                            // Waits in one-day slices until termination. The first interrupt
                            // switches to shutdownNow, later interrupts are absorbed, and the
                            // thread's interrupt flag is restored once waiting ends.
                            terminated = resource.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (e: InterruptedException) {
                            if (!interrupted) {
                                resource.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
            return
        }
        if (resource is TypedArray) {
            resource.recycle()
            return
        }
        if (resource is MediaMetadataRetriever) {
            resource.release()
            return
        }
        // A type that matches none of the checks above throws IllegalArgumentException.
        if ((resource as Any) !is MediaDrm) {
            throw IllegalArgumentException()
        }
        ((resource as Any) as MediaDrm).release()
    }

    @JvmStatic
    fun appendAndFail(builder: StringBuilder, value: Int, first: String?, second: String?, third: String?) {
        // If k0.d_2.d0 returns, a NullPointerException follows, so this method never returns
        // normally.
        builder.append(value)
        builder.append(first)
        builder.append(second)
        builder.append(third)
        k0.d_2.d0(builder.toString())
        throw NullPointerException()
    }
}
