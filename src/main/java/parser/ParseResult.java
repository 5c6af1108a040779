/*
 * Collects path commands as lists of points, in the order the commands arrive. startPath must run
 * first: it creates a new points list and resets current to (0,0). Each drawing or moving command
 * then appends one point and makes it current. endPath stores the list in history. Move commands
 * are treated like lines, so a move adds a point to the same list and does not start a new one.
 */
package parser;

import util.PathHandler;
import collection.ArrayList2;
import app.geometry.FloatPoint;

/***
 * Collects the points of parsed paths. Each finished path is added to the history; closing a path
 * appends a copy of its first point.
 */
public class ParseResult extends PathHandler {
    
    public final ArrayList2<ArrayList2<FloatPoint>> history = new ArrayList2<>(16);
    public final FloatPoint current = new FloatPoint();
    
    public ArrayList2<FloatPoint> points;
    
    public ParseResult() {
        super(3);
    }
    
    @Override
    public void closePath() {
        FloatPoint currentPoint = current;
        FloatPoint first = points.get(0).copy();
        points.add(first);
        // After closing, current is the first point, so a later relative command is measured from
        // the start of the path.
        currentPoint.setTo(first);
    }
    
    @Override
    public void endPath() {
        // The list itself is stored, and the next startPath replaces points with a new list, so
        // stored paths are not changed afterwards.
        history.add(points);
    }
    
    @Override
    public void moveTo(float x, float y) {
        lineTo(x, y);
    }
    
    @Override
    public void horizontalLineTo(float x) {
        // Keeps the current y, so from (2,7) a horizontal line to 5 adds (5,7).
        lineTo(x, current.y);
    }
    
    @Override
    public void horizontalLineToRelative(float dx) {
        lineToRelative(dx, 0.0f);
    }
    
    @Override
    public void moveToRelative(float dx, float dy) {
        lineToRelative(dx, dy);
    }
    
    @Override
    public void verticalLineTo(float y) {
        lineTo(current.x, y);
    }
    
    @Override
    public void verticalLineToRelative(float dy) {
        lineToRelative(0.0f, dy);
    }
    
    @Override
    public void lineTo(float x, float y) {
        FloatPoint point = new FloatPoint(Float.valueOf(x), Float.valueOf(y));
        points.add(point);
        current.setTo(point);
    }
    
    @Override
    public void lineToRelative(float dx, float dy) {
        FloatPoint point = new FloatPoint(Float.valueOf(dx), Float.valueOf(dy));
        // A relative offset is added to current: from (10,5) an offset of (3,-2) adds (13,3).
        point.add(current);
        points.add(point);
        current.setTo(point);
    }
    
    @Override
    public void startPath() {
        points = new ArrayList2<>(16);
        // Resetting to the origin makes the first relative command of each path count from (0,0).
        current.setPosition(0.0f, 0.0f);
    }
}
