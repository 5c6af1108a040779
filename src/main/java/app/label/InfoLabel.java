package app.label;

/**
 * The information label the engine shows over the view: its place on the screen (x, y) and
 * its visibility. Refreshing a visible label lays it out again at its place.
 */
public class InfoLabel
{
    public float x;
    public float y;
    public String text = "";
    private boolean visible;
    /** Counts the layouts, each refresh of a visible label making one. */
    public int layouts;

    public boolean getVisibility()
    {
        return visible;
    }

    public void setVisibility(boolean visible)
    {
        this.visible = visible;
    }

    /** Lays the label out again, with that text when one is given (null keeps the text). */
    public void refresh(String newText)
    {
        if (newText != null)
        {
            text = newText;
        }
        if (visible)
        {
            layouts++;
        }
    }
}
