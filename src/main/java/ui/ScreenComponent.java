package ui;

import components.Layout;
import picking.PickResultSource;

/**
 * A component drawn on the screen rather than in the scene (a button's image): its area on the
 * screen, which is also where it is picked.
 */
public abstract class ScreenComponent extends PickResultSource implements Layout {
    private final int id;
    public boolean enabled = true;

    protected ScreenComponent(int id) {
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
}
