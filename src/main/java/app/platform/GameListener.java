package app.platform;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import accessories.AccessoryListener;
import app.color.ColorSource;
import app.command.Command;
import app.command.CommandFactory;
import app.command.CommandQueue;
import app.command.Commands;
import app.command2.AdvancedSelectionCommand;
import app.command2.SetImageAdjustmentCommand;
import app.controller.AppController;
import app.controller.AppImplementation;
import app.download.DownloadManager;
import app.download.DownloadStep;
import app.engine.Renderer;
import app.events.LifecycleListener;
import app.geometry.FloatPoint;
import app.highlight.SelectionTint;
import app.input.InputEvents;
import app.input.TicketDispatcher;
import app.model.ModelMessage;
import app.project.ConfigurationSession;
import app.scene.ScreenRenderer;
import app.scene2.ArSceneController;
import app.scene2.ObjectSet;
import app.scene2.RenderSignals;
import app.scene3.RenderScreen;
import app.scene4.Furniture2;
import app.scene4.ViewFinderObj;
import app.screen.ScreenManager;
import app.text.normalize.Pair;
import app.util.MiscUtils;
import camera.CameraController;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.InstanceState;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;
import components.ComponentRegistry;
import configuration.DownloadBatch;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import observables.ObservableStates;
import scene.SceneNode;
import util.signal.Consumer;
import scene.build.SceneBuilder;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The app's libGDX listener, which the 3D view (VisualizationSceneFragment) runs. On create it
 * routes libGDX's input to the app's channels ({@link InputBridge}; a tap picks in the scene, a touch
 * tells the camera of user activity and goes to the current screen's onTouch), builds the scene controller
 * over a new camera, starts the camera and tells the scene it is ready (frame start signal), then loads the
 * opened session's furnitures into it; a resize goes out on the
 * viewport signal as (width, height); each frame runs the commands queued since the last one (a
 * screen switch: ModeCommand), updates the registry's systems, then runs the UPDATE and RENDER
 * phases, then draws the frame (the current screen's view, the scene's furnitures with the
 * engine's renderer, app.render2.PrimaryRenderer); dispose tears this view's scene down (the frame
 * end listeners it added, and the shared ones) and clears the scene's objects.
 * The render screen draws the current screen's view in this GL context, where a view's
 * configuration runs at once; until the first screen is set it holds a blank view.
 */
public class GameListener implements ApplicationListener {

    /** The scene controller of the 3D view, built on create. */
    public ArSceneController scene;

    /** The screen that draws the current screen's view, and the renderer of the scene's models (the engine's bindings). */
    public RenderScreen renderScreen;
    public Renderer renderer;

    /** How far, in pixels, a touch may move between down and up and still be a tap. */
    private static final int TAP_SLOP = 10;
    /** The touch down of the touch under way, null when none or when more than one finger is down (a pinch). */
    private InputEvents.TouchEvent pressed;
    /** When the touch under way went down, in the device's uptime milliseconds. */
    private long pressedAt;
    /** The pointers down on the view. */
    private final Set<Integer> fingers = new HashSet<>();
    /** Between pause and resume (the view covered by another screen): every view's bridge emits on InputEvents, and this one takes no touch. */
    private volatile boolean paused;

    /** The open view whose scene the shared objects are: the last one created or back in front. */
    private static volatile GameListener sceneOwner;
    private final Consumer<InputEvents.TouchEvent> onTouchDown = touch -> {
        if (paused) return;
        fingers.add(touch.pointer);
        pressed = fingers.size() == 1 ? touch : null;
        pressedAt = android.os.SystemClock.uptimeMillis();
        ObservableStates.touchSignal.emit(new ObservableStates.TouchEvent(touch.screenX, touch.screenY));
        // The screen on show takes the touch too: an editor's feature adds it as its point.
        LifecycleListener screen = ScreenManager.getCurrentScreen();
        if (screen != null) screen.onTouch(new FloatPoint(touch.screenX, touch.screenY));
    };
    private final Consumer<InputEvents.TouchEvent> onTouchDragged =
            touch -> { if (!paused) ObservableStates.pointerSignal.emit(new ObservableStates.PointerEvent(touch.screenX, touch.screenY)); };
    private final Consumer<InputEvents.TouchEvent> onTouchUp = this::onTouchUp;
    /** The placer's tint; while shown, it is shown again when the scene's groups change, so a part added to a tinted furniture is tinted too. */
    private SelectionTint tint;
    private final Consumer<ObjectSet.ItemsByRoot> tintAgain = groups -> {
        if (!tint.tinted.isEmpty()) tint.show();
    };
    /** The frame end listeners each open view added on create (its scene's teardown), and this view's. */
    private static final List<Consumer<Void>> openViewsTeardowns = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What reads the frame (the screenshots): run on the render thread once the next frame is drawn, before it is shown. */
    public static final java.util.Queue<Runnable> afterDraw = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private final List<Consumer<Void>> teardowns = new ArrayList<>();

    @Override
    public void create() {
        List<Consumer<Void>> before = new ArrayList<>(RenderSignals.frameEndSignal.listeners);
        Gdx.input.setInputProcessor(new InputBridge());
        // No AR session yet (its state callbacks hand it to the plane tracking:
        // VisualizationSceneFragment.registerStateCallbacks) and no scene-loaded listener; the view
        // finder's mode defaults to the clock.
        scene = new ArSceneController(new CameraController(), null, null, new ViewFinderObj.ViewFinderConfig(null), false);
        // The view's camera: its rig orbits, zooms and keeps its limits on each frame's update,
        // and does not turn by itself while the scene's selection controller (its tracking) has a
        // point of interest focused or drags an object.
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
        // The placer's selection shows its furnitures tinted; a tap on the view picks what is under it.
        scene.placer.sel.highlighter = tint = new SelectionTint(scene.placer.sel.selection);
        // The selection groups take the platform's selection colours.
        Commands.applyColor(ColorSource.ColorTarget.SELECTION_GROUP_1,
                AppController.Companion.getAppImplementation().getEffectColor(AppImplementation.EffectType.SELECTION_MAIN));
        Commands.applyColor(ColorSource.ColorTarget.SELECTION_GROUP_2,
                AppController.Companion.getAppImplementation().getEffectColor(AppImplementation.EffectType.SELECTION_SECONDARY));
        ObjectSet.groupsUpdatedSignal.add(tintAgain);
        // The selection highlights the meshes themselves where the build's advanced effect is on.
        new AdvancedSelectionCommand().meshMode = AppController.Companion.getAppImplementation()
                .isSettingEnabled(AppImplementation.FeatureFlag.ENABLE_ADVANCED_SELECTION_EFFECT);
        InputEvents.TOUCH_DOWN.subscribe(onTouchDown);
        InputEvents.TOUCH_DRAGGED.subscribe(onTouchDragged);
        InputEvents.TOUCH_UP.subscribe(onTouchUp);
        RenderSignals.frameStartSignal.dispatch(null);
        teardowns.addAll(RenderSignals.frameEndSignal.listeners);
        teardowns.removeAll(before);
        openViewsTeardowns.addAll(teardowns);
        // A view opened on top of another (a furniture added from its catalogue) loads the whole session.
        ownScene();
        AppController.Companion.requireInstance().registerListener(accessoryLoader);
    }

    /**
     * A touch released near where it went down is a tap: what lies under it in the scene
     * (Referencer.pick) goes to the scene's pick handlers in turn, until one takes it; held for the
     * device's long press time, it is a long press.
     */
    private void onTouchUp(InputEvents.TouchEvent up) {
        if (paused) return;
        fingers.remove(up.pointer);
        InputEvents.TouchEvent down = pressed;
        pressed = null;
        if (down == null || scene.renderer == null
                || Math.abs(up.screenX - down.screenX) > TAP_SLOP || Math.abs(up.screenY - down.screenY) > TAP_SLOP) {
            return;
        }
        Referencer.Ticket ticket = Referencer.pick(up.screenX, up.screenY);
        ticket.longClick = android.os.SystemClock.uptimeMillis() - pressedAt >= android.view.ViewConfiguration.getLongPressTimeout();
        TicketDispatcher.dispatch(scene.renderer.state.items, ticket);
    }

    /**
     * The opened session's scene, with the accessories and shades its configurations hold: its download batch built
     * (SceneBuilder), its files downloaded by the app (DownloadStep over DownloadManager), then its models, and
     * its parametric models, loaded by model commands on the next frame: each where its configuration puts it,
     * an unmoved one where the placer does.
     */
    private void loadSessionScene() {
        ConfigurationSession session = AppController.Companion.getAssetLoader().data().getSession();
        List<Configuration> configurations = session.getProject().basicConfigurations();
        if (configurations.isEmpty()) return;
        List<Configuration> parametric = configurations.stream().filter(Configuration::isParametric).collect(Collectors.toList());
        List<Configuration> systemic = configurations.stream().filter(c -> !c.isParametric()).collect(Collectors.toList());
        Map<Configuration, List<Accessory>> accessories = systemic.stream().collect(Collectors.toMap(c -> c, c -> new ArrayList<>(c.accessories().values())));
        Map<Configuration, List<Pair<Shade, InstanceState>>> shades = shadesOf(systemic), parametricShades = shadesOf(parametric);
        loadScene(session, () -> SceneBuilder.INSTANCE.buildScene(systemic, accessories, shades,
                parametric, Collections.emptyMap(), parametricShades, Collections.emptyList(), true), () -> { });
    }

    /** The shades each configuration wears, each with the state of the part it dresses (its location's parent). */
    private static Map<Configuration, List<Pair<Shade, InstanceState>>> shadesOf(List<Configuration> configurations) {
        return configurations.stream().collect(Collectors.toMap(c -> c, c -> c.shades().values().stream()
                .map(shade -> new Pair<>(shade, c.instanceState(shade.relationship().location().parentId))).collect(Collectors.toList())));
    }

    /**
     * An accessory applied to a configuration of the scene (AppController.applyAccessory, the chooser's choice)
     * is loaded onto its furniture, in place of the one its slot held: its configuration's scene of that
     * accessory (SceneBuilder.buildConfigurationScene); one taken off leaves its slot.
     */
    private final AccessoryListener accessoryLoader = new AccessoryListener() {
        @Override
        public void onAccessoryAdded(Accessory accessory) {
            loadScene(AppController.Companion.getAssetLoader().data().getSession(), () -> SceneBuilder.INSTANCE.buildConfigurationScene(
                    accessory.configuration(), new ArrayList<>(Collections.singletonList(accessory)), Collections.emptyList()), () -> { });
        }

        @Override
        public void onAccessoryReplaced(Accessory accessory) {
            onAccessoryRemoved(accessory.configuration().instanceId(), accessory);
            onAccessoryAdded(accessory);
        }

        /**
         * The shades the configuration wears are put on its furniture: its configuration's scene of them, on the
         * furniture's own materials (a zone whose shade was taken off shows its model's again).
         */
        @Override
        public void onShadesApplied(Configuration configuration) {
            loadScene(AppController.Companion.getAssetLoader().data().getSession(), () -> SceneBuilder.INSTANCE.buildConfigurationScene(
                    configuration, Collections.emptyList(), shadesOf(Collections.singletonList(configuration)).get(configuration)),
                    () -> ((ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId)).findById(configuration.instanceId()).restoreDefaultMaterials());
        }

        /** The accessory of its location's slot is taken off its furniture on the next frame. */
        @Override
        public void onAccessoryRemoved(long ownerId, Accessory accessory) {
            Commands.enqueueDownload(accessory.relationship().location().firstTargetAsAnchor().targetFor3D(), ownerId, -1L, false, null,
                    e -> Gdx.app.error("GameListener", "accessory unload failed", e));
        }
    };

    /** Downloads the files of the batch scene builds (DownloadStep), then, on the next frame, runs beforeLoad and loads its models. */
    private static void loadScene(ConfigurationSession session, java.util.concurrent.Callable<DownloadBatch> scene, Runnable beforeLoad) {
        DownloadStep step = new DownloadStep(new DownloadManager.ProgressTracker((total, current) -> { }), 0);
        Single.fromCallable(() -> new Pair<>(session, scene.call()))
                .subscribeOn(Schedulers.io())
                .flatMap(pair -> (Single<?>) step.apply(pair))
                .subscribe(pair -> Gdx.app.postRunnable(() -> {
                    DownloadBatch batch = (DownloadBatch) ((Pair<?, ?>) pair).second;
                    try {
                        beforeLoad.run();
                        CommandFactory.createModelCommand(batch.getModels(), false, null,
                                e -> Gdx.app.error("GameListener", "model loading failed", e));
                        if (batch.hasParametrics()) {
                            CommandFactory.createModelParamCommand(new ArrayList<>(batch.getParametrics()), null,
                                    e -> Gdx.app.error("GameListener", "parametric model loading failed", e));
                        }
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
        adjustImage();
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
        for (Runnable read; (read = afterDraw.poll()) != null; ) read.run();
    }

    /**
     * The image adjustments that the settings' sliders store (luminosity, contrast, saturation), read
     * for each frame, so a moved slider shows on the next one.
     */
    private static void adjustImage() {
        AppImplementation settings = AppController.Companion.getAppImplementation();
        new SetImageAdjustmentCommand(2).value = settings.getScale();
        new SetImageAdjustmentCommand(1).value = settings.getAspectRatio();
        new SetImageAdjustmentCommand(3).value = settings.getZoom();
    }

    /**
     * Draws the frame through the scene's camera on cleared colour and depth buffers: the current
     * screen's view, the scene's furnitures (the room and each item of the ObjectSet: its
     * {@link #drawnParts}) with the renderer, then what the screen shows over them.
     */
    private void drawFrame() {
        SceneNode camera = scene.sessionConfig.camera;
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        renderScreen.drawScene(camera, true);
        ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        if (objects != null && objects.isLoaded()) {
            renderer.beginScene(camera);
            List<Furniture2> furnitures = new ArrayList<>(objects.items);
            if (objects.room != null) furnitures.add(0, objects.room);
            for (Furniture2 furniture : furnitures) {
                for (BasicObj part : drawnParts(furniture)) {
                    renderer.handleMessage(new ModelMessage(part.instance), null);
                }
            }
            renderer.endScene();
        }
        renderScreen.drawOverlay(camera, true);
    }

    /** The parts of furniture a frame draws: every shown part of its tree with a model instance; none while it is hidden. */
    public static List<BasicObj> drawnParts(Furniture2 furniture) {
        return furniture.isVisible ? furniture.<BasicObj>filter(o -> o.instance != null && o.isVisible) : new ArrayList<>();
    }

    @Override
    public void pause() {
        // The view's input forgets the fingers down when it pauses, with no touch up: they are lifted for the scene here.
        pressed = null;
        for (Integer pointer : new ArrayList<>(fingers)) {
            InputEvents.TOUCH_UP.emit(new InputEvents.TouchEvent(0, 0, pointer, null));
        }
        paused = true;
    }

    /** Loads the session's scene as this view's: the scene's objects are emptied first, so each furniture is held once. */
    private void ownScene() {
        ComponentRegistry.get(ObjectSet.roomComponentId).reset();
        loadSessionScene();
        sceneOwner = this;
    }

    @Override
    public void resume() {
        paused = false;
        // Back in front of a view opened over it, which loaded the session's scene in its place, the view loads it again.
        if (sceneOwner != this) ownScene();
        // The idle time counts from the resume: the camera's idle clock starts again on the next update.
        scene.engineContext.camera.idleTimer.running = false;
    }

    @Override
    public void dispose() {
        InputEvents.TOUCH_DOWN.unsubscribe(onTouchDown);
        InputEvents.TOUCH_DRAGGED.unsubscribe(onTouchDragged);
        InputEvents.TOUCH_UP.unsubscribe(onTouchUp);
        ObjectSet.groupsUpdatedSignal.remove(tintAgain);
        AppController.Companion.requireInstance().unregisterListener(accessoryLoader);
        // The frame end runs this view's teardown, not another open view's, once: it leaves the signal;
        // the scene's objects, when they are this view's, are then cleared, so the next view holds only its own.
        openViewsTeardowns.removeAll(teardowns);
        List<Consumer<Void>> ends = new ArrayList<>(RenderSignals.frameEndSignal.listeners);
        ends.removeAll(openViewsTeardowns);
        teardowns.forEach(RenderSignals.frameEndSignal::remove);
        ends.forEach(end -> end.accept(null));
        if (sceneOwner == this) {
            ComponentRegistry.get(ObjectSet.roomComponentId).reset();
            sceneOwner = null;
        }
        if (renderer != null) renderer.dispose();
    }
}
