/*
 * Three kinds of change: created, updated or removed.
 */
package tracking;

public enum ChangeType {
    CREATED, UPDATED, REMOVED
}
