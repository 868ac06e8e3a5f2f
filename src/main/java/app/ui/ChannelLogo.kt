package app.ui

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

/**
 * Splits on any run of whitespace, so repeated spaces never produce empty words.
 */
@JvmField
val whitespaceRegex = Regex("\\s+")

@Suppress("UNCHECKED_CAST")
fun ChannelLogo(
    logoUrl: String,
    channelName: String,
    isFavorite: Boolean,
    modifier: w0.o_2,
    logoSize: Float,
    composer: k0.p_2,
    changed: Int
) {
    val alignment = w0.b_2.n
    composer.W(-633849972)
    // Each parameter gets two bits in the flags: 4 means the URL changed, 32 means the name
    // changed and 256 means the favorite flag changed.
    val tag = (if (composer.f(logoUrl)) 4 else 2) or changed or (if (composer.f(channelName)) 32 else 16)
    val flags = (if ((changed and 0x180) == 0) tag or (if (composer.g(isFavorite)) 256 else 128) else tag) or 0xc00
    val resultModifier: w0.o_2
    // When the flags show nothing changed and the composer allows skipping, all drawing is skipped
    // and the modifier passed in is reused.
    if ((flags and 0x2493) == 9362 && composer.B()) {
        composer.P()
        resultModifier = modifier
    } else {
        val context = composer.k(AndroidCompositionLocals_androidKt.b) as Context
        val density = composer.k(w1.f1_2.f) as q2.d_2
        val view = composer.k(AndroidCompositionLocals_androidKt.f) as View
        val logoSizePx = density.L(logoSize)
        // The visibility margin is 160 converted by the current density, so the logo can start
        // loading a little before it reaches the screen.
        val marginPx = density.v(160)
        val urlFlags = flags and 0xe
        val urlChanged = urlFlags == 4
        val empty = k0.l_2.a
        // Becomes true once the logo may be loaded; a blank URL never needs loading
        var stateValue = composer.K()
        // The stored flag is rebuilt only when the URL changes, so a URL that stays the same keeps
        // an earlier switch to loadable.
        if (urlChanged || stateValue === empty) {
            stateValue = k0.d_2.P(logoUrl.isBlank(), k0.s0_2.o)
            composer.e0(stateValue)
        }
        val state = stateValue as k0.y0_2<Boolean>
        var shapeValue = composer.K()
        // The rounded shape has no inputs, so it is created once and then reused.
        if (shapeValue === empty) {
            shapeValue = b0.f_2.a(10)
            composer.e0(shapeValue)
        }
        val shape = shapeValue as b0.e_2
        val base = w0.l_2.a
        val clipped = j6.w_2.p(androidx.compose.foundation.layout.a.v(base, logoSize), shape)
        val logoBackground = app.compose.lambda.ColorPalette.logoBackground
        val backgroundShape = d1.n0_2.a_2
        val boxModifier = androidx.compose.foundation.a.b(clipped, logoBackground, backgroundShape)
        val measurePolicy = w.o_2.e(alignment, false)
        val hash = composer.P
        val localMap = composer.m()
        val materialized = w0.a.c(composer, boxModifier)
        val factory = v1.f_2.b
        composer.Y()
        if (composer.O) {
            composer.l(factory)
        } else {
            composer.h0()
        }
        k0.d_2.a0(measurePolicy, composer, v1.f_2.e)
        k0.d_2.a0(localMap, composer, v1.f_2.d)
        val setHash = v1.f_2.f
        if (composer.O || composer.K() != hash) {
            a4.f_2.s(hash, composer, hash, setHash)
        }
        k0.d_2.a0(materialized, composer, v1.f_2.c)
        if (logoUrl.isBlank()) {
            composer.U(15008921)
            val nameChanged = (flags and 0x70) == 32
            var initials = composer.K()
            if (nameChanged || initials === empty) {
                // Monogram from the first letters of the channel name's words
                val words = whitespaceRegex.split(channelName.trim())
                    .map { word -> word.filter { Character.isLetterOrDigit(it) } }
                    .filter { !it.isBlank() }
                // A channel name with no letters or digits falls back to "TV". "bbc one" becomes
                // "BO", and a single word such as "sport" becomes "SP".
                initials = if (words.isEmpty()) {
                    "TV"
                } else if (words.size != 1) {
                    ("" + words[0].first() + words[1].first()).uppercase()
                } else {
                    words.first().take(2).uppercase()
                }
                composer.e0(initials)
            }
            val monogram = initials as String
            val textStyle = (composer.k(x6.s0_2.a) as x6.r0_2).m
            x6.q0_2.b(
                monogram, null, (composer.k(x6.u.a) as x6.s_2).g(), 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                textStyle, composer, 0, 0, 65530
            )
            composer.p(false)
        } else {
            composer.U(15359810)
            var requestValue = composer.K()
            // The image request is rebuilt only when the URL changes. Its target size is the logo
            // size in pixels for both width and height.
            if (urlChanged || requestValue === empty) {
                val builder = m7.h(context)
                builder.c = logoUrl
                builder.b(false)
                val size = n7.g_2(n7.a(logoSizePx), n7.a(logoSizePx))
                builder.o = n7.e_2(size)
                builder.q = null
                builder.r = null
                builder.s = null
                builder.d()
                builder.c()
                requestValue = builder.a()
                composer.e0(requestValue)
            }
            val imageRequest = requestValue as m7.i_2
            // A null model keeps the image from loading until the state turns true.
            val model: m7.i_2? = if (state.value) imageRequest else null
            val imageModifier = j6.w_2.p(
                androidx.compose.foundation.layout.a.p(androidx.compose.foundation.layout.a.c, 6), shape
            )
            // Until the logo may load, watch the layout position to find out when it gets visible
            val visibilityModifier: w0.o_2
            if (!state.value) {
                composer.U(16381601)
                // A new listener is made when the margin, the view or the state object changes,
                // because the old one holds those values.
                val inputsChanged = composer.c(marginPx) or composer.h(view) or composer.f(state)
                var listener = composer.K()
                if (inputsChanged || listener === empty) {
                    listener = BoundsVisibilityListener(marginPx, view, state)
                    composer.e0(listener)
                }
                visibilityModifier = androidx.compose.ui.layout.a.b(base, listener as (Any?) -> Unit)
                composer.p(false)
            } else {
                composer.U(17276540)
                composer.p(false)
                visibilityModifier = base
            }
            // The channel name is forwarded, presumably as the image's content description;
            // 0x180000 are fixed flags for the call.
            c7.s_2.b(model, channelName, imageModifier.j(visibilityModifier), t1.h.b, composer, (flags and 0x70) or 0x180000)
            composer.p(false)
        }
        if (isFavorite) {
            composer.U(17431075)
            val topEnd = w0.b_2.l
            val badgeClipped = j6.w_2.p(
                androidx.compose.foundation.layout.a.v(
                    androidx.compose.foundation.layout.a.p(
                        androidx.compose.foundation.layout.b_2.a.a(base, topEnd), 3
                    ), 14
                ), b0.f_2.a(4)
            )
            val colors = x6.u.a
            val badgeModifier = androidx.compose.foundation.a.b(
                badgeClipped, d1.w_2.c(0.92f, (composer.k(colors) as x6.s_2).h()), backgroundShape
            )
            val badgePolicy = w.o_2.e(alignment, false)
            val badgeHash = composer.P
            val badgeLocalMap = composer.m()
            val badgeMaterialized = w0.a.c(composer, badgeModifier)
            val badgeFactory = v1.f_2.b
            composer.Y()
            if (composer.O) {
                composer.l(badgeFactory)
            } else {
                composer.h0()
            }
            k0.d_2.a0(badgePolicy, composer, v1.f_2.e)
            k0.d_2.a0(badgeLocalMap, composer, v1.f_2.d)
            val setBadgeHash = v1.f_2.f
            if (composer.O || composer.K() != badgeHash) {
                a4.f_2.s(badgeHash, composer, badgeHash, setBadgeHash)
            }
            k0.d_2.a0(badgeMaterialized, composer, v1.f_2.c)
            val icon = n1.d_2.u()
            val tint = (composer.k(colors) as x6.s_2).d()
            // The badge is drawn last, so it sits on top of the logo or monogram.
            x6.a0_2.b(icon, "Favorite", androidx.compose.foundation.layout.a.v(base, 9), tint, composer, 432, 0)
            composer.p(true)
            composer.p(false)
        } else {
            composer.U(18070140)
            composer.p(false)
        }
        composer.p(true)
        resultModifier = base
    }
    val updateScope = composer.t()
    if (updateScope != null) {
        // On recomposition the function runs again with the same arguments, using the modifier
        // returned by this call.
        updateScope.d = Note(logoUrl, channelName, isFavorite, resultModifier, logoSize, changed)
    }
}
