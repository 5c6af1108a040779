package graphics;

/** A value a drawing tool is set with; released with the tool. */
public interface Setting {

    void dispose();
}
