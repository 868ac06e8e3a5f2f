package app.catalog

/** A row of the live channel list (MultiActionLambda case 1 focuses one by its id): the channel. */
typealias CatalogChannelRow = app.model.Channel
