package app.ui.scroll;

/**
 * Gives the visible range and orientation of a scrolling list.
 */
public interface ScrollPositionProvider {

    /**
     * Returns the adapter position of the first visible item.
     */
    int getFirstVisiblePosition();

    /**
     * Returns the list's layout orientation.
     */
    int getOrientation2();

    /**
     * Returns the adapter position of the last visible item.
     */
    int getLastVisiblePosition();

}
