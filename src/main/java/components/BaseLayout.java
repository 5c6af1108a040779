package components;

/**
 * The base of the registry's components: kept on its entity under its id, enabled until
 * {@link #disable} (and again after {@link #enable}); refreshing and disposing it do nothing unless
 * the component says otherwise.
 */
public abstract class BaseLayout implements Layout {

    private final int id;
    public boolean enabled = true;

    protected BaseLayout(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public void dispose() {
    }

    /** A component that only marks its entity: kept on it under its id until it is removed. */
    public static class Marker extends BaseLayout {
        public final LayoutContext entity;

        public Marker(LayoutContext entity, int id) {
            super(id);
            this.entity = entity;
        }
    }
}
