package screens;

import app.util.MiscUtils;
import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;
import render.DrawCommand;
import scene.SceneNode;

/** A screen of the 3D view: each frame it draws the scene, then what is shown over it. */
public interface Screen {

    void drawScene(SceneNode node, boolean enabled);

    void drawOverlay(SceneNode node, boolean enabled);

    /**
     * The base of the screens: a system of the component registry whose id is the screen's id,
     * entered when the registry starts it and left when it stops it, and whose component (the
     * screen's controller of an entity) it builds for the entities that ask for its id.
     */
    abstract class ScreenBase extends Attribute2<Attribute2.AttributeValue, Layout> implements Screen {

        /** The renderer the screen draws with, from the engine's bindings. */
        public final DrawCommand drawCommand = MiscUtils.resolve(DrawCommand.class);

        public ScreenBase(ComponentRegistry registry) {
        }

        public abstract int getScreenId();

        public abstract void onEnter();

        public abstract void onExit();

        public abstract Layout createController(LayoutContext context, Attribute2.AttributeValue value);

        @Override
        public int getComponentId() {
            return getScreenId();
        }

        @Override
        public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
            return info.componentId.intValue() == getScreenId() && !entity.hasComponent(getScreenId());
        }

        @Override
        public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
            return createController(entity, info);
        }

        @Override
        public void onStart() {
            onEnter();
        }

        @Override
        public void onStop() {
            onExit();
        }
    }
}
