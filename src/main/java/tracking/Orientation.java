/*
 * Three orientation constants: UNKOWN, HORIZONTAL and VERTICAL.
 */
package tracking;

public enum Orientation {
    UNKOWN, HORIZONTAL, VERTICAL
}
