/*
 * Two application kinds: NONE and FLOORING_APP.
 */
package tracking;

public enum  AppType {
    NONE, FLOORING_APP
}
