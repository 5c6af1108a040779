package tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;
import java.util.List;

import app.commands.HistoryCommand;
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
    /** Set once the editor validates the drawing. */
    public boolean enabled;
    /** The picture drawn over (the editor's loaded image); null for none. */
    public Pixmap image;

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

    /** Takes back the last edit of the points: they are rebuilt from the edits before it. */
    public void undo() {
        synchronized (this.history.lock) {
            if (this.history.undoStack.isEmpty()) {
                return;
            }
            this.history.redoStack.addFirst(this.history.undoStack.removeFirst());
            replay();
        }
        onPathSelected(this.history.getPoints());
    }

    /** Does the last edit taken back again. */
    public void redo() {
        synchronized (this.history.lock) {
            if (this.history.redoStack.isEmpty()) {
                return;
            }
            final HistoryCommand command = this.history.redoStack.removeFirst();
            command.execute(this.history.pointList);
            this.history.pushCommand(command, false);
        }
        onPathSelected(this.history.getPoints());
    }

    /** Removes all the points, as one edit that can be taken back. */
    public void clear() {
        this.history.executeCommand(pointList -> {
            if (pointList.points.isEmpty()) {
                return false;
            }
            pointList.replacePoints(new ArrayList<FloatPoint>());
            return true;
        }, true);
        onPathSelected(this.history.getPoints());
    }

    /** Sets the picture drawn over. */
    public void load(Pixmap pixmap) {
        this.image = pixmap;
    }

    /**
     * Sets the points from a path serialized by HistoryManager.serializePoints (a null or empty
     * path removes them); the history starts again from there.
     */
    public void setPath(String path) {
        final List<FloatPoint> points = path == null || path.isEmpty()
                ? new ArrayList<FloatPoint>() : HistoryManager.parsePoints(path);
        synchronized (this.history.lock) {
            this.history.undoStack.clear();
            this.history.redoStack.clear();
            this.history.pointList.replacePoints(points);
            this.history.base.replacePoints(points);
        }
        onPathSelected(this.history.getPoints());
    }

    /** The editor's redo under the name its command calls (CaptureCommand "CmdEditorRedo"). */
    public void capture() {
        redo();
    }

    /** Takes the redo of {@link #capture()} back: the editor's undo. */
    public void restore() {
        undo();
    }

    /** Rebuilds the points from the history's base and the edits still on the undo stack, the oldest first. */
    private void replay() {
        this.history.pointList.replacePoints(this.history.base.points);
        final java.util.Iterator<HistoryCommand> edits = this.history.undoStack.descendingIterator();
        while (edits.hasNext()) {
            edits.next().execute(this.history.pointList);
        }
        this.history.notifyListener();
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
