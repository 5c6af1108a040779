/*
 * Two surface kinds: UNKOWN and GROUND.
 */
package tracking;

public enum SurfaceType {
    UNKOWN, GROUND
}
