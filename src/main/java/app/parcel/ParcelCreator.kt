/*
 * Rebuilds objects from a Parcel as a Parcelable.Creator whose integer type, fixed at
 * construction, selects one of 29 numbered kinds or a fallback kind used for every other value.
 * createFromParcel either hands the parcel to a kind's own constructor or factory, or reads the
 * fields itself and assigns them to a new object. newArray returns an empty array whose element
 * class matches the same kind. Both methods switch on type with the same mapping, so one instance
 * creates objects and arrays for a single class.
 */
package app.parcel

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import androidx.versionedparcelable.ParcelImpl

/**
 * Values 0 to 28 pick their own case, and any other value, negative ones included, takes the last
 * branch in both methods.
 */
class ParcelCreator(val type: Int) : Parcelable.Creator<Any?> {
    /**
     * Each case must read values in exactly the order and encoding its writer used; reading one
     * int too few or too many shifts every later field, and the object comes out wrong.
     */
    override fun createFromParcel(parcel: Parcel): Any? {
        return when (type) {
            0 -> ParcelImpl(parcel)
            1 -> MediaBrowserCompat.MediaItem(parcel)
            2 -> {
                // Case 2 first decodes a framework MediaDescription and then converts it into a
                // MediaDescriptionCompat; a null result from CREATOR makes the whole case return
                // null.
                val mediaDescription =
                    MediaDescription.CREATOR.createFromParcel(parcel)
                if (mediaDescription == null) {
                    null
                } else {
                    (mediaDescription as MediaDescription).let {
                        // The values are taken from the framework object through
                        // android.support.v4.media.a and passed unchanged to the compat
                        // constructor, except extras, which is first passed through b_2.I when it
                        // is not null.
                        val mediaId: String? = android.support.v4.media.a.g(it)
                        val title: CharSequence? = android.support.v4.media.a.i(it)
                        val subtitle: CharSequence? = android.support.v4.media.a.h(it)
                        val description: CharSequence? = android.support.v4.media.a.c(it)
                        val icon: Bitmap? = android.support.v4.media.a.e(it)
                        val iconUri: Uri? = android.support.v4.media.a.f(it)
                        var extras: Bundle? = android.support.v4.media.a.d(it)
                        if (extras != null) {
                            extras = android.support.v4.media.session.b_2.I(extras)
                        }
                        // With null extras the safe call gives a null mediaUri, so the extras!!
                        // below is reached only when extras is not null.
                        val mediaUri: Uri? = extras?.getParcelable("android.support.v4.media.description.MEDIA_URI")
                        // When the URI is found in extras, both helper keys are removed. For
                        // example, a bundle that holds only MEDIA_URI and NULL_BUNDLE_FLAG (size
                        // 2) has nothing left, so extras becomes null, while MEDIA_URI plus a key
                        // "x" and no flag leaves just "x".
                        if (mediaUri != null) {
                            if (!extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") || extras.size() != 2) {
                                extras?.remove("android.support.v4.media.description.MEDIA_URI")
                                extras?.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                            } else {
                                extras = null
                            }
                        }
                        // A URI found in extras takes precedence for the last argument; otherwise
                        // the value from android.support.v4.media.b_2.a(it) is used.
                        val description2 = MediaDescriptionCompat(
                            mediaId,
                            title,
                            subtitle,
                            description,
                            icon,
                            iconUri,
                            extras,
                            mediaUri ?: android.support.v4.media.b_2.a(it)
                        )
                        // The source framework object is attached to the result before it is
                        // returned.
                        description2.r = it
                        description2
                    }
                }
            }
            3 -> MediaMetadataCompat(parcel)
            // Reads an int and then a float, in the same order the writer put them.
            4 -> RatingCompat(parcel.readInt(), parcel.readFloat())
            5 -> {
                val holder = b.d_2()
                // A null binder leaves holder.j null.
                val binder: IBinder? = parcel.readStrongBinder()
                // Static read kept for its class initialization
                b.c_2.e
                var callback: b.b_2? = null
                if (binder != null) {
                    // queryLocalInterface returns an object only when the binder lives in this
                    // process. If that object is a b.b_2 it is used directly; otherwise the binder
                    // is stored in a new b.a() instance.
                    val local: IInterface? = binder.queryLocalInterface(b.b_2.a)
                    if (local != null && local is b.b_2) {
                        callback = local
                    } else {
                        val proxy = b.a()
                        callback = proxy
                        proxy.d = binder
                    }
                }
                holder.j = callback
                holder
            }
            6 -> {
                // A null string here throws NullPointerException through !!, as the first string
                // and the string array do in case 25.
                val text = parcel.readString()!!
                val number = parcel.readInt()
                e5.a(number, text)
            }
            7 -> e6.l_2(parcel)
            8 -> {
                val code = parcel.readInt()
                var intent: Intent? = null
                // An int flag comes before the Intent: 0 means none was written, and f.a then gets
                // null along with the code read before the flag.
                if (parcel.readInt() != 0) {
                    intent = Intent.CREATOR.createFromParcel(parcel)
                }
                f.a(intent, code)
            }
            9 -> f5.a(parcel)
            10 -> g4.s_2(parcel)
            11 -> g4.r_2(parcel)
            12 -> g5.a(parcel)
            13 -> g5.b_2(parcel)
            14 -> h5.b_2(parcel)
            15 -> h5.c_2(parcel)
            16 -> i5.a(parcel)
            17 -> i5.b_2(parcel)
            18 -> i5.c_2(parcel)
            19 -> i5.d_2(parcel)
            20 -> i5.e_2(parcel)
            21 -> i5.f_2(parcel)
            22 -> i5.l_2(parcel)
            23 -> i5.m_2(parcel)
            24 -> i5.n_2(parcel)
            // Reads a required string, an optional string and a required string array, and passes
            // the array through c8.g0_2.k before the call.
            25 -> i5.o_2(parcel.readString()!!, parcel.readString(),
                c8.g0_2.k(parcel.createStringArray()!!))
            26 -> i5.p_2(parcel)
            27 -> {
                val state = i6.u()
                state.j = parcel.readInt()
                state.k = parcel.readInt()
                // Booleans are stored as ints, and only 1 means true; 0 or any other value reads
                // as false.
                state.l = parcel.readInt() == 1
                state
            }
            28 -> {
                val item = i6.z0_2()
                item.j = parcel.readInt()
                item.k = parcel.readInt()
                item.m = parcel.readInt() == 1
                val count = parcel.readInt()
                // When count is 0 or negative, no array follows and item.l keeps its initial
                // value. Otherwise Parcel.readIntArray reads its own length prefix and throws if
                // that length differs from count, so a count of 3 must be followed by an array of
                // length 3.
                if (count > 0) {
                    item.l = IntArray(count)
                    parcel.readIntArray(item.l)
                }
                item
            }
            else -> {
                // The field order is j, k, a count with its optional array, a second count with
                // its optional array, three flags, then a list. The counts are stored in l and n
                // even when they are 0 or negative.
                val state = i6.a1_2()
                state.j = parcel.readInt()
                state.k = parcel.readInt()
                val firstCount = parcel.readInt()
                state.l = firstCount
                if (firstCount > 0) {
                    state.m = IntArray(firstCount)
                    parcel.readIntArray(state.m)
                }
                val secondCount = parcel.readInt()
                state.n = secondCount
                if (secondCount > 0) {
                    state.o = IntArray(secondCount)
                    parcel.readIntArray(state.o)
                }
                state.q = parcel.readInt() == 1
                state.r = parcel.readInt() == 1
                state.s = parcel.readInt() == 1
                // Parcelable elements of the list are resolved through the class loader of
                // i6.z0_2, and a list written as null comes back null.
                state.p = parcel.readArrayList(i6.z0_2::class.java.classLoader)
                state
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        // Each array has size null slots and the element class of the matching case. The unchecked
        // cast changes only the static type, so storing an object of another class in the array
        // throws ArrayStoreException at run time.
        return when (type) {
            0 -> arrayOfNulls<ParcelImpl>(size)
            1 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
            2 -> arrayOfNulls<MediaDescriptionCompat>(size)
            3 -> arrayOfNulls<MediaMetadataCompat>(size)
            4 -> arrayOfNulls<RatingCompat>(size)
            5 -> arrayOfNulls<b.d_2>(size)
            6 -> arrayOfNulls<e5.a>(size)
            7 -> arrayOfNulls<e6.l_2>(size)
            8 -> arrayOfNulls<f.a>(size)
            9 -> arrayOfNulls<f5.a>(size)
            10 -> arrayOfNulls<g4.s_2>(size)
            11 -> arrayOfNulls<g4.r_2>(size)
            12 -> arrayOfNulls<g5.a>(size)
            13 -> arrayOfNulls<g5.b_2>(size)
            14 -> arrayOfNulls<h5.b_2>(size)
            15 -> arrayOfNulls<h5.c_2>(size)
            16 -> arrayOfNulls<i5.a>(size)
            17 -> arrayOfNulls<i5.b_2>(size)
            18 -> arrayOfNulls<i5.c_2>(size)
            19 -> arrayOfNulls<i5.d_2>(size)
            20 -> arrayOfNulls<i5.e_2>(size)
            21 -> arrayOfNulls<i5.f_2>(size)
            22 -> arrayOfNulls<i5.l_2>(size)
            23 -> arrayOfNulls<i5.m_2>(size)
            24 -> arrayOfNulls<i5.n_2>(size)
            25 -> arrayOfNulls<i5.o_2>(size)
            26 -> arrayOfNulls<i5.p_2>(size)
            27 -> arrayOfNulls<i6.u>(size)
            28 -> arrayOfNulls<i6.z0_2>(size)
            else -> arrayOfNulls<i6.a1_2>(size)
        } as Array<Any?>
    }
}
