/*
 * Transaction steps: end, roll back, or begin in exclusive, immediate or deferred mode.
 */
package db;

public enum TransactionAction {
    END,
    ROLLBACK,
    BEGIN_EXCLUSIVE,
    BEGIN_IMMEDIATE,
    BEGIN_DEFERRED
}
