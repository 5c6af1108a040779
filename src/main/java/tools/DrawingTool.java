package tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;
import java.util.List;

import app.geometry.FloatPoint;
import app.history2.HistoryManager;
import drawing.Container;
import drawing.Geometry;
import drawing.PathRenderer;
import drawing.TouchRenderer;

/**
 * A tool that draws a path over the screen: its points and their history, the renderer that
 * takes its touches and the one that draws its path. Touches may come from any thread; update,
 * on the render thread, hands them to the touch renderer.
 */
public abstract class DrawingTool {

    public final HistoryManager history = new HistoryManager();
    public final Container canvas;
    public final Geometry geometry = new Geometry();
    /** Draws the path; the tool's owner disposes it. */
    public final ShapeRenderer resource;
    public final TouchRenderer touchRenderer;
    public final PathRenderer pathRenderer;
    private final OrthographicCamera camera = new OrthographicCamera();
    private final List<int[]> touches = new ArrayList<>();

    public DrawingTool() {
        this.canvas = new Container(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Surface points run from the top left corner, like the touches.
        this.camera.setToOrtho(true, this.canvas.size.x, this.canvas.size.y);
        this.resource = new ShapeRenderer();
        this.touchRenderer = createRenderer(this.history, this.canvas, this.geometry);
        this.pathRenderer = createStyle(this.history, this.canvas);
    }

    public abstract void reset();

    public abstract TouchRenderer createRenderer(HistoryManager history, Container parent, Geometry geometry);

    public abstract PathRenderer createStyle(HistoryManager history, Container parent);

    public abstract void onPathSelected(List<FloatPoint> selectedPoints);

    public void onTouch(int screenX, int screenY) {
        synchronized (this.touches) {
            this.touches.add(new int[] {screenX, screenY});
        }
    }

    public void update() {
        List<int[]> pending;
        synchronized (this.touches) {
            pending = new ArrayList<>(this.touches);
            this.touches.clear();
        }
        for (int[] touch : pending) {
            this.touchRenderer.onTouch(0, touch[0], touch[1]);
        }
    }

    public void render() {
        this.camera.update();
        this.resource.setProjectionMatrix(this.camera.combined);
        this.pathRenderer.render(this.resource);
    }
}
