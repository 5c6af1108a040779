/*
 * A viewfinder marker whose look and behaviour come from the configured mode. The clock and square
 * variants get a fixed rotation and are not pickable. The moving pointer variant is pickable, and
 * on each update it moves to where the viewer's line of sight meets a plane through the origin
 * with a Y normal. It is then turned to face back along the viewer's horizontal direction.
 */
package app.scene4;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import components.ComponentRegistry;
import app.engine.Engine;
import app.geometry.Plane;
import app.picking.Ray;
import app.math.Vector3;
import app.spatial.Quaternion;
import app.viewfinder.ClockComponent;
import app.viewfinder.PointerComponent;
import app.viewfinder.SquareComponent;

/**
 * Represents the viewfinder graphic component.
 */
public class ViewFinderObj extends PickableObj {
    /**
     * Its position and direction drive the moving pointer on every update; this class only reads
     * the transform.
     */
    public final Engine.Transform viewer;
    public ViewFinderMode mode;

    public ViewFinderObj(BasicObj parent, ViewFinderConfig configuration, Engine.Transform dialog) {
        super(null);
        setName("viewFinder");
        viewer = dialog;
        setSelectable(false);
        // A null mode becomes the clock mode, and the default is also written back into the
        // caller's config object.
        if (configuration.mode == null) {
            configuration.mode = ViewFinderMode.VIEW_FINDER_CLOCK;
        }
        mode = configuration.mode;
        switch (mode) {
            case VIEW_FINDER_CLOCK:
                ComponentRegistry.addComponent(this, new ClockComponent());
                setScale(0.33f, 0.33f, 0.33f, false);
                // Clock and square both turn -90 degrees about the Y axis, and the clock is also
                // scaled to 0.33 of its size.
                setRotation(new Quaternion(Vector3.Y_AXIS, -90f), false);
                selectable = false;
                break;
            case VIEW_FINDER_SQUARE:
                ComponentRegistry.addComponent(this, new SquareComponent());
                setRotation(new Quaternion(Vector3.Y_AXIS, -90f), false);
                selectable = false;
                break;
            case VIEW_FINDER_MOVING_POINTER:
                ComponentRegistry.addComponent(this, new PointerComponent(null, null));
                // selectable is PickableObj's field, set separately from the setSelectable(false)
                // call above; only the moving pointer sets it to true.
                selectable = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Engine parent) {
        // A hidden viewfinder, or one not in pointer mode, skips the positioning and only runs the
        // base update.
        if (isVisible && mode == ViewFinderMode.VIEW_FINDER_MOVING_POINTER) {
            Vector3 position = viewer.getPosition();
            Vector3 positionB = new Vector3(position);
            Vector3 scale = viewer.getDirection();
            // Stretches the viewer's direction to the viewer's distance from the origin. Example:
            // a viewer at (0, 4, 3), distance 5, looking along (0, -0.6, 0.8) gives positionB =
            // (0, 1, 7).
            scale.scale(position.length());
            positionB.add(scale);
            Vector3 startRay = new Vector3(position.x, position.y, position.z);
            // The direction is positionB minus position, so the ray points from the viewer
            // towards that point.
            Vector3 rayDirection = new Vector3(positionB.x - position.x, positionB.y - position.y, positionB.z - position.z);
            // This is the standard ray-plane test, t = -(p·n + distance) / (d·n), with d
            // normalised first.
            Plane plane = new Plane(Vector3.Y_AXIS, new Vector3(0f));
            final Vector3 p = new Vector3(0f);
            final Vector3 d = new Vector3(0f);
            p.set(startRay);
            d.set(rayDirection);
            d.normalize();
            final float dn = d.dot(plane.normal);
            final Ray.Intersection isect;
            if (dn != 0) {
                // Continuing the example: d = (0, -0.6, 0.8), dn = -0.6 and p·n = 4. If
                // plane.distance is 0, t = 6.67 and the hit is (0, 0, 8.33).
                float distance = -(p.dot(plane.normal) + plane.distance) / dn;
                isect = new Ray.Intersection(distance);
            } else if (p.dot(plane.normal) == 0) {
                isect = new Ray.Intersection(0f);
            } else {
                isect = Ray.Intersection.NONE;
            }
            if (isect.isValid()) {
                float isectDistance = isect.distance;
                Vector3 intersectToVisit = new Vector3(d);
                intersectToVisit.scale(isectDistance);
                intersectToVisit.add(p);
                setPosition(intersectToVisit, false);
            }
            //Compute viewfinder rotation
            Vector3 directionViewFinder = viewer.getDirection();
            // Scaling by (-1, 0, -1) drops the vertical part and reverses the horizontal part of
            // the viewer's direction.
            directionViewFinder.scale(-1, 0, -1);
            directionViewFinder.normalize();
            Vector3 currentDirection = new Vector3(directionViewFinder.x, directionViewFinder.y, directionViewFinder.z);
            Vector3 from = Vector3.FORWARD;
            Vector3 to = new Vector3(from);
            // Rotates from a copy of the FORWARD axis to that reversed horizontal direction.
            setRotation(to, currentDirection, false);
        }
        // The base update runs in every case, after any repositioning.
        super.update(parent);
    }

    /**
     * Types of supported ViewFinder
     */
    public enum ViewFinderMode {
        VIEW_FINDER_CLOCK, VIEW_FINDER_SQUARE, VIEW_FINDER_MOVING_POINTER
    }

    public static class ViewFinderConfig {
        public ViewFinderMode mode;

        public ViewFinderConfig(ViewFinderMode mode) {
            this.mode = mode;
        }
    }
}
