package app.platform;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import app.geometry.FloatPoint;
import app.scene2.ArSceneController;
import app.scene2.RenderSignals;
import app.scene4.ViewFinderObj;
import camera.CameraController;
import components.ComponentRegistry;

/**
 * The app's libGDX listener, which the 3D view (VisualizationSceneFragment) runs. On create it
 * routes libGDX's input to the app's channels ({@link InputBridge}), builds the scene controller
 * over a new camera and tells the scene it is ready (frame start signal); a resize goes out on the
 * viewport signal as (width, height); each frame updates the registry's systems, then runs the
 * UPDATE and RENDER phases; dispose tears the scene down (frame end signal).
 */
public class GameListener implements ApplicationListener {

    /** The scene controller of the 3D view, built on create. */
    public ArSceneController scene;

    @Override
    public void create() {
        Gdx.input.setInputProcessor(new InputBridge());
        // No AR session and no scene-loaded listener; the view finder's mode defaults to the clock.
        scene = new ArSceneController(new CameraController(), null, null, new ViewFinderObj.ViewFinderConfig(null), false);
        RenderSignals.frameStartSignal.dispatch(null);
    }

    @Override
    public void resize(int width, int height) {
        RenderSignals.pointerSignal.dispatch(new FloatPoint(width, height));
    }

    @Override
    public void render() {
        ComponentRegistry.updateAll();
        RenderSignals.RenderPhase.UPDATE.signal.emit(null);
        RenderSignals.RenderPhase.RENDER.signal.emit(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        RenderSignals.frameEndSignal.dispatch(null);
    }
}
