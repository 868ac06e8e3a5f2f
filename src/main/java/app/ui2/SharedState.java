/*
 * The single ScreenTitleState instance that focus handlers and sync tasks share.
 */
package app.ui2;

import app.nav.ScreenTitleState;

public final class SharedState extends ScreenTitleState { public static final SharedState instance = new SharedState(); }
