package drawing;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.utils.ShortArray;

import java.util.List;

import app.geometry.FloatPoint;
import app.history2.HistoryManager;
import tools.PathStyle;

/**
 * Draws a tool's path, the points of its history, in the style createPathStyle gives: a filled
 * shape (once it has three points), its outline and its points.
 */
public abstract class PathRenderer {

    public final HistoryManager history;
    public final Container canvas;
    public final PathStyle style;
    private final EarClippingTriangulator triangulator = new EarClippingTriangulator();

    public PathRenderer(HistoryManager history, Container parent) {
        this.history = history;
        this.canvas = parent;
        this.style = createPathStyle();
    }

    public abstract PathStyle createPathStyle();

    /** Draws the path; shapes is set up for the surface's pixels. */
    public void render(ShapeRenderer shapes) {
        List<FloatPoint> points;
        synchronized (history.lock) {
            points = history.getPoints();
        }
        if (points.isEmpty()) {
            return;
        }
        // getPoints repeats the first point at the end once the path has three points.
        boolean closed = points.size() > 3;
        if (closed && style.getKind() == PathStyle.Kind.FILLED_SHAPE) {
            int count = points.size() - 1;
            float[] vertices = new float[count * 2];
            for (int i = 0; i < count; i++) {
                vertices[i * 2] = points.get(i).x;
                vertices[i * 2 + 1] = points.get(i).y;
            }
            ShortArray triangles = triangulator.computeTriangles(vertices);
            shapes.begin(ShapeRenderer.ShapeType.Filled);
            shapes.setColor(style.getFillColor());
            for (int i = 0; i + 2 < triangles.size; i += 3) {
                int a = triangles.get(i) * 2;
                int b = triangles.get(i + 1) * 2;
                int c = triangles.get(i + 2) * 2;
                shapes.triangle(vertices[a], vertices[a + 1], vertices[b], vertices[b + 1], vertices[c], vertices[c + 1]);
            }
            shapes.end();
        }
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        shapes.setColor(style.getLineColor());
        for (int i = 0; i + 1 < points.size(); i++) {
            FloatPoint from = points.get(i);
            FloatPoint to = points.get(i + 1);
            shapes.rectLine(from.x, from.y, to.x, to.y, style.getLineWidth());
        }
        shapes.setColor(style.getPointColor());
        for (FloatPoint point : points) {
            shapes.circle(point.x, point.y, style.getPointRadius());
        }
        shapes.end();
    }
}
