package app.whitepage;

/**
 * A white page of the 3D scene: a photo of a room (a capture) the furnitures are shown over, by
 * the path of its picture.
 */
public class WhitePage {

    public final String path;

    public WhitePage(String path) {
        this.path = path;
    }
}
