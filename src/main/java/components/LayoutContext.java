package components;

/** An entity seen by the registry's systems: its components keyed by type id. */
public interface LayoutContext {

    boolean hasComponent(int type);

    Object getComponent(int type);
}
