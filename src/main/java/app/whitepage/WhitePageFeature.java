package app.whitepage;

import components.ComponentRegistry;
import components.EntitySystem;

/**
 * The registry's system of the white page: it builds no component and keeps the page the scene
 * is shown over (the white page command sets it).
 */
public class WhitePageFeature extends EntitySystem.Holder {

    public static final int TYPE_ID = ComponentRegistry.register(WhitePageFeature::create);

    /** The page shown; null for none. */
    public WhitePage page;

    public WhitePageFeature() {
        super(TYPE_ID);
    }

    public static WhitePageFeature create(ComponentRegistry registry) {
        return new WhitePageFeature();
    }

    public void setPage(WhitePage page) {
        this.page = page;
    }
}
