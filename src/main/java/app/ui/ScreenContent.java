/*
 * Holds every argument of a showItemSection call and replays that call when invoked with a
 * composer. The arguments are a title, an item list, an item-click callback, a modifier, an icon,
 * an image layout, four actions, leading and trailing content, a list state, three sizes and three
 * masks. The first constructor delegates to the second, which assigns all fields.
 */
package app.ui;

import java.util.List;

public final class ScreenContent implements p9.e_2 {
    public final p9.a onThirdAction;
    public final p9.a onFourthAction;
    public final p9.c_2 UnsignedULong;
    public final ImageLayout currentTime;
    public final float getDefaultImpl;
    public final List imageSource;
    public final j1.f_2 invoke;
    public final p9.e_2 trailingContent;
    public final p9.e_2 leadingContent;
    public final int changed;
    public final int changed1;
    public final int defaults;
    public final w0.o_2 toIntOrNull;
    public final p9.a updateThreadAffinity;
    public final String title;
    public final float write;
    public final x.s_2 writeEvent;
    public final float yield;
    public final p9.a onSecondAction;

    /**
     * Takes the same arguments as the constructor below plus one extra p9.e_2 placed between
     * trailingContent and listState, so callers must fill that slot to keep the later arguments
     * aligned.
     */
    public ScreenContent(String title, List items, p9.c_2 onItemClick, w0.o_2 modifier, j1.f_2 icon, ImageLayout imageLayout, p9.a onFirstAction, p9.a onSecondAction, p9.a onThirdAction, p9.a onFourthAction, p9.e_2 leadingContent, p9.e_2 trailingContent, p9.e_2 unusedPlaceholder, x.s_2 listState, float itemWidth, float itemHeight, float spacing, int changed, int changed1, int defaults) {
        this(title, items, onItemClick, modifier, icon, imageLayout, onFirstAction, onSecondAction, onThirdAction, onFourthAction, leadingContent, trailingContent, listState, itemWidth, itemHeight, spacing, changed, changed1, defaults);
    }

    /**
     * The field names differ from the parameters: UnsignedULong is onItemClick, toIntOrNull the
     * modifier, invoke the icon, currentTime the layout, updateThreadAffinity the first action and
     * writeEvent the list state. write, yield and getDefaultImpl hold width, height and spacing.
     */
    public ScreenContent(String title, List items, p9.c_2 onItemClick, w0.o_2 modifier, j1.f_2 icon, ImageLayout imageLayout, p9.a onFirstAction, p9.a onSecondAction, p9.a onThirdAction, p9.a onFourthAction, p9.e_2 leadingContent, p9.e_2 trailingContent, x.s_2 listState, float itemWidth, float itemHeight, float spacing, int changed, int changed1, int defaults) {
        this.title = title;
        this.imageSource = items;
        this.UnsignedULong = onItemClick;
        this.toIntOrNull = modifier;
        this.invoke = icon;
        this.currentTime = imageLayout;
        this.updateThreadAffinity = onFirstAction;
        this.onSecondAction = onSecondAction;
        this.onThirdAction = onThirdAction;
        this.onFourthAction = onFourthAction;
        this.leadingContent = leadingContent;
        this.trailingContent = trailingContent;
        this.writeEvent = listState;
        this.write = itemWidth;
        this.yield = itemHeight;
        this.getDefaultImpl = spacing;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedArg) {
        ((Number) changedArg).intValue();
        // Two changed masks are passed. Only changed gets its low bit forced, so 0 becomes 1,
        // while changed1 goes through e0 as stored and defaults is passed raw.
        UiComponentsKt.showItemSection(this.title, this.imageSource, this.UnsignedULong, this.toIntOrNull, this.invoke, this.currentTime, this.updateThreadAffinity, this.onSecondAction, this.onThirdAction, this.onFourthAction, this.leadingContent, this.trailingContent, this.writeEvent, this.write, this.yield, this.getDefaultImpl, (k0.p_2) composer, k0.d_2.e0(this.changed | 1), k0.d_2.e0(this.changed1), this.defaults);
        return b9.p_2.a;
    }
}
