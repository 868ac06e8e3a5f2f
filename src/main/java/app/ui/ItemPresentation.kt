package app.ui

/** How NavComposable's last case hands an item to LiveTvScreen. Placeholder: issue 9 gives it its members. */
interface ItemPresentation
