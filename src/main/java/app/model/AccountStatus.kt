/*
 * Immutable value holding an account's status, expiry, connection counts and allowed output
 * formats.
 */
package app.model

data class AccountStatus(
    val status: String,
    val expDate: Long,
    val activeConnections: Int,
    val maxConnections: Int,
    val allowedOutputFormats: List<String>
)
