/*
 * Defines the app's named colors as packed long values that PaintFactory.fromArgb produces from
 * fixed ARGB numbers, plus accessors for Background and Surface. Static fields are initialized in
 * declaration order, so each alias field further down reads a value that is already set. Several
 * names share a value: PrimaryVariant and OnPrimaryVariant repeat the inputs of Primary and
 * OnPrimary, Hint equals Placeholder, and Overlay equals Selected.
 */
package app.compose.lambda;


public abstract class ColorPalette {

    /**
     * Each fromArgb call runs once, at class initialization, and its result is stored as a
     * constant.
     */
    public static final long Primary = PaintFactory.fromArgb(4292030255L);
    public static final long OnPrimary = PaintFactory.fromArgb(4294967295L);

    public static final long PrimaryVariant = PaintFactory.fromArgb(4292030255L);
    public static final long OnPrimaryVariant = PaintFactory.fromArgb(4294967295L);

    public static final long Secondary = PaintFactory.fromArgb(4291151823L);
    public static final long OnSecondary = PaintFactory.fromArgb(4281019699L);

    public static final long Tertiary = PaintFactory.fromArgb(4282467403L);

    public static final long Error = PaintFactory.fromArgb(4292993769L);
    public static final long OnError = PaintFactory.fromArgb(4290888649L);

    public static final long Outline = PaintFactory.fromArgb(4281151542L);
    public static final long Divider = PaintFactory.fromArgb(4282730317L);
    public static final long Highlight = PaintFactory.fromArgb(4293125611L);

    public static final long Warning = PaintFactory.fromArgb(4294948011L);
    public static final long Success = PaintFactory.fromArgb(4285071365L);
    public static final long Info = PaintFactory.fromArgb(4287823882L);

    public static final long Accent = PaintFactory.fromArgb(4294957782L);

    public static final long Border = PaintFactory.fromArgb(4280690476L);

    public static final long Shadow = PaintFactory.fromArgb(4279308820L);

    public static final long Overlay = PaintFactory.fromArgb(4293124838L);
    public static final long Hint = PaintFactory.fromArgb(4282730061L);
    public static final long Disabled = PaintFactory.fromArgb(4291282382L);
    public static final long Link = PaintFactory.fromArgb(4287532438L);
    public static final long Placeholder = PaintFactory.fromArgb(4282730061L);

    public static final long Selected = PaintFactory.fromArgb(4293124838L);
    public static final long Hover = PaintFactory.fromArgb(4281282613L);
    public static final long Pressed = PaintFactory.fromArgb(4289930790L);
    public static final long Focus = PaintFactory.fromArgb(4279703580L);
    public static final long Ripple = PaintFactory.fromArgb(4281998364L);

    public static final long Surface = PaintFactory.fromArgb(4278782476L);
    public static final long Background = PaintFactory.fromArgb(4279637786L);

    public static final long Muted = PaintFactory.fromArgb(4280032545L);

    /**
     * Brand, BrandAlt, BrandDeep, BrandStrong and Shine form an alias chain that resolves to
     * Primary; moving an alias above the field it copies would not compile.
     */
    public static final long Brand = Primary;

    public static final long BrandAlt = Brand;

    public static final long BrandDeep = BrandAlt;

    public static final long BrandStrong = BrandDeep;

    public static final long Tint = PaintFactory.fromArgb(4281085234L);

    public static final long Glow = PaintFactory.fromArgb(4294688813L);

    public static final long Halo = PaintFactory.fromArgb(4294942720L);

    public static final long Shine = BrandStrong;

    // Conversions whose results are not kept.
    static {
        PaintFactory.fromArgb(4280032545L);
        PaintFactory.fromArgb(4281348406L);
        PaintFactory.fromArgb(4287372573L);
        PaintFactory.fromArgbInt(1073741824);
        PaintFactory.fromArgb(4292927712L);
        PaintFactory.fromArgb(4281085234L);
    }

    /**
     * Returns the same value as the Background field, and getSurface mirrors Surface in the same
     * way.
     */
    public static final long getBackground() {
        return Background;
    }

    public static final long getSurface() {
        return Surface;
    }
}
