/*
 * Image layout choice that ScreenContent stores and passes to showItemSection.
 */
package app.ui;

public enum ImageLayout {
    POSTER,
    WIDE,
    HORIZONTAL
}
