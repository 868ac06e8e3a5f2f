package app.ui2;

import android.content.Context;

import java.text.SimpleDateFormat;

import app.theme.Dimens;
import app.model.Channel;
import app.model.Program;

public final class ContentRenderer implements p9.e_2 {
    public final Channel item;
    public final String title;
    public final Context context;
    public final Program track;
    public final SimpleDateFormat format;
    public final boolean enabled;
    public final p9.a onClick;
    public final b1.s_2 selected;
    public final p9.a onDismiss;
    public ContentRenderer(Channel item, String subtitle, Context context, Program track, SimpleDateFormat format, boolean enabled, p9.a onHeaderClick, b1.s_2 onPlayAction, p9.a onInfoAction) { this.item=item; this.title=subtitle; this.context=context; this.track=track; this.format=format; this.enabled=enabled; this.onClick=onHeaderClick; this.selected=onPlayAction; this.onDismiss=onInfoAction; }
    @Override public Object invoke(Object composer, Object i) {
        k0.p_2 composer2 = (k0.p_2) composer;
        // Skips composing when the low two flag bits equal 2 and the composer reports it may skip.
        if ((((Integer) i).intValue() & 3) == 2 && composer2.B()) { composer2.P(); return b9.p_2.a; }
        else {
            w.b_2.a(androidx.compose.foundation.layout.a.q(androidx.compose.foundation.layout.a.c, Dimens.horizontal, Dimens.vertical),
            w0.b_2.n, s0.b_2.c(1656319689, new PlayerContent(item, title, context, track, format, enabled, onClick, selected, onDismiss), composer2), composer2, 3126, 4);
            return b9.p_2.a;
        }
    }
}
