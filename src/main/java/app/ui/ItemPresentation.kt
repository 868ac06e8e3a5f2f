package app.ui

/** How NavComposable's last case hands an item to LiveTvScreen; no route builds that case, so it has no members. */
interface ItemPresentation
