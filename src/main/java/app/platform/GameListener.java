package app.platform;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import app.command.Command;
import app.command.CommandFactory;
import app.command.CommandQueue;
import app.controller.AppController;
import app.download.DownloadManager;
import app.download.DownloadStep;
import app.engine.Renderer;
import app.geometry.FloatPoint;
import app.model.ModelMessage;
import app.project.ConfigurationSession;
import app.scene.ScreenRenderer;
import app.scene2.ArSceneController;
import app.scene2.ObjectSet;
import app.scene2.RenderSignals;
import app.scene3.RenderScreen;
import app.scene4.Furniture2;
import app.scene4.ViewFinderObj;
import app.text.normalize.Pair;
import app.util.MiscUtils;
import camera.CameraController;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import components.ComponentRegistry;
import configuration.DownloadBatch;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import scene.SceneNode;
import scene.build.SceneBuilder;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The app's libGDX listener, which the 3D view (VisualizationSceneFragment) runs. On create it
 * routes libGDX's input to the app's channels ({@link InputBridge}), builds the scene controller
 * over a new camera, starts the camera and tells the scene it is ready (frame start signal), then loads the
 * opened session's furnitures into it; a resize goes out on the
 * viewport signal as (width, height); each frame runs the commands queued since the last one (a
 * screen switch: ModeCommand), updates the registry's systems, then runs the UPDATE and RENDER
 * phases, then draws the frame (the current screen's view, the scene's furnitures with the
 * engine's renderer, app.render2.PrimaryRenderer); dispose tears the scene down (frame end signal).
 * The render screen draws the current screen's view in this GL context, where a view's
 * configuration runs at once; until the first screen is set it holds a blank view.
 */
public class GameListener implements ApplicationListener {

    /** The scene controller of the 3D view, built on create. */
    public ArSceneController scene;

    /** The screen that draws the current screen's view, and the renderer of the scene's models (the engine's bindings). */
    public RenderScreen renderScreen;
    public Renderer renderer;

    @Override
    public void create() {
        Gdx.input.setInputProcessor(new InputBridge());
        // No AR session and no scene-loaded listener; the view finder's mode defaults to the clock.
        scene = new ArSceneController(new CameraController(), null, null, new ViewFinderObj.ViewFinderConfig(null), false);
        // The view's camera: its rig orbits, zooms and keeps its limits on each frame's update,
        // and does not turn by itself while the scene's selection holds or drags an object.
        scene.engineContext.target = scene.tracking;
        scene.engineContext.start();
        renderScreen = (RenderScreen) ComponentRegistry.get(RenderScreen.screenId);
        renderer = MiscUtils.resolve(Renderer.class);
        renderScreen.context = config -> {
            if (config != null) {
                config.execute();
            }
        };
        renderScreen.view = new ScreenRenderer();
        RenderSignals.frameStartSignal.dispatch(null);
        loadSessionScene();
    }

    /**
     * The opened session's scene: its download batch built (SceneBuilder), its files downloaded by the
     * app (DownloadStep over DownloadManager), then its models loaded by a model command on the next frame.
     */
    private void loadSessionScene() {
        ConfigurationSession session = AppController.Companion.getAssetLoader().data().getSession();
        List<Configuration> configurations = session.getProject().basicConfigurations();
        if (configurations.isEmpty()) return;
        List<Configuration> parametric = configurations.stream().filter(Configuration::isParametric).collect(Collectors.toList());
        List<Configuration> systemic = configurations.stream().filter(c -> !c.isParametric()).collect(Collectors.toList());
        DownloadStep step = new DownloadStep(new DownloadManager.ProgressTracker((total, current) -> { }), 0);
        Single.fromCallable(() -> new Pair<>(session, SceneBuilder.INSTANCE.buildScene(systemic, Collections.emptyMap(),
                        Collections.emptyMap(), parametric, Collections.emptyMap(), Collections.emptyMap(), Collections.emptyList(), false)))
                .subscribeOn(Schedulers.io())
                .flatMap(pair -> (Single<?>) step.apply(pair))
                .subscribe(pair -> Gdx.app.postRunnable(() -> {
                    try {
                        CommandFactory.createModelCommand(((DownloadBatch) ((Pair<?, ?>) pair).second).getModels(), false, null,
                                e -> Gdx.app.error("GameListener", "model loading failed", e));
                    } catch (FileNotFoundException e) {
                        Gdx.app.error("GameListener", "model file missing", e);
                    }
                }), e -> Gdx.app.error("GameListener", "scene download failed", e));
    }

    @Override
    public void resize(int width, int height) {
        RenderSignals.pointerSignal.dispatch(new FloatPoint(width, height));
    }

    @Override
    public void render() {
        for (Command command; (command = CommandQueue.InstanceHolder.getInstance().commands.poll()) != null; ) {
            try {
                command.execute(scene);
            } catch (Exception e) {
                Gdx.app.error("GameListener", "command failed: " + command, e);
            }
        }
        ComponentRegistry.updateAll();
        RenderSignals.RenderPhase.UPDATE.signal.emit(null);
        RenderSignals.RenderPhase.RENDER.signal.emit(null);
        drawFrame();
    }

    /**
     * Draws the frame through the scene's camera: the current screen's view, the scene's furnitures
     * (the room and each item of the ObjectSet: every shown part of its tree that has a model
     * instance) with the renderer, then what the screen shows over them.
     */
    private void drawFrame() {
        SceneNode camera = scene.sessionConfig.camera;
        renderScreen.drawScene(camera, true);
        ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        if (objects != null && objects.isLoaded()) {
            renderer.beginScene(camera);
            List<Furniture2> furnitures = new ArrayList<>(objects.items);
            if (objects.room != null) furnitures.add(0, objects.room);
            for (Furniture2 furniture : furnitures) {
                for (BasicObj part : furniture.<BasicObj>filter(o -> o.instance != null && o.isVisible)) {
                    renderer.handleMessage(new ModelMessage(part.instance), null);
                }
            }
            renderer.endScene();
        }
        renderScreen.drawOverlay(camera, true);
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
        if (renderer != null) renderer.dispose();
    }
}
