package app.model

/**
 * Individual setting item with customizable properties
 */
data class SettingsItem(
    val id: String,
    val title: String,
    val description: String,
    val type: SettingsItemType,
    val currentValue: String = "",
    val isEnabled: Boolean = true,
    val options: List<Any> = emptyList()
)
