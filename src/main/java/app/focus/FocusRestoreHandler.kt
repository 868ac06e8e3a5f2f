package app.focus

/**
 * What a screen registers so focus can come back to it: [restoreFocus] returns focus to the last
 * focused item, [focusHeader] to the screen's header.
 */
class FocusRestoreHandler(val restoreFocus: () -> Unit, val focusHeader: () -> Unit)
