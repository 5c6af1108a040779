package graphics;

/** What a drawing tool reports its points to; released with the tool. */
public interface Listener {

    void dispose();
}
