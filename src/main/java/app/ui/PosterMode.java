/*
 * Card mode that ModeAction stores and passes on to MediaPosterCard.
 */
package app.ui;

public enum PosterMode {
    POSTER,
    WIDE
}
