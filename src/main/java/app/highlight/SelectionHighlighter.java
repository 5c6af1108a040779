package app.highlight;

/**
 * Shows the selected furnitures' highlight, or hides it while nothing more can be selected.
 */
public interface SelectionHighlighter {

    void show();

    void hide();
}
