package postload;

import app.scene4.Furniture2;

/**
 * A loaded object with work left once the whole load is in place (its furniture, accessories and
 * shades): the loader calls {@link #postLoad()} once for each, after everything is attached.
 */
public interface PostLoadItem {

    /** The furniture this work is for. */
    Furniture2 getItem();

    void postLoad();
}
