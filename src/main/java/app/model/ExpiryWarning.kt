/*
 * Ordered from no warning to the nearest threshold. The constant names carry the day counts.
 */
package app.model

/** How close the subscription's expiry is; the account header colours the expiry text by it. */
enum class ExpiryWarning {
    NONE,
    WARNING_14_DAYS,
    WARNING_7_DAYS,
    WARNING_3_DAYS,
}
