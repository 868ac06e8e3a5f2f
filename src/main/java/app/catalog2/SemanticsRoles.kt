/*
 * Compiled into a class named SemanticsRoles, so callers outside Kotlin reach setRole as a static
 * method of that class.
 */
@file:JvmName("SemanticsRoles")

package app.catalog2

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

// Role is a value class, so Java reaches SemanticsPropertyReceiver.role through this bridge, by
// the role's number (0 Button, 1 Checkbox, 2 Switch, 3 RadioButton, 4 Tab, 5 Image, 6 DropdownList).
fun setRole(receiver: SemanticsPropertyReceiver, role: Int) {
    // An index outside 0 to 6 throws IndexOutOfBoundsException from the list lookup.
    receiver.role = listOf(Role.Button, Role.Checkbox, Role.Switch, Role.RadioButton, Role.Tab, Role.Image, Role.DropdownList)[role]
}
