package components;

/** A component an {@link Attribute2} builds for one entity, kept on it under its id. */
public interface Layout {

    int getId();

    void refresh();

    void enable();

    void disable();

    void dispose();
}
