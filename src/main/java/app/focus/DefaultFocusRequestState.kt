package app.focus

import app.nav.FocusRequestState

/** A FocusRequestState with nothing added: the focus index, global index and route it keeps. */
class DefaultFocusRequestState : FocusRequestState()
