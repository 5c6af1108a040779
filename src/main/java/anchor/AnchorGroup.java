package anchor;

import collection.ArrayList2;

/**
 * The anchors of a model, as its anchors file gives them: the males it is attached by and the
 * females (the slots) its accessories go to.
 */
public class AnchorGroup {
    public final ArrayList2<Source> males = new ArrayList2<>(4);
    public final ArrayList2<Source> females = new ArrayList2<>(8);
}
