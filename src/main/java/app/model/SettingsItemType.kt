package app.model
// TEMPORARY (not committed)
enum class SettingsItemType { INFO, TOGGLE, ACTION, SELECT }
