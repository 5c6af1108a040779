/*
 * Forwards each PlaneTracker call to a delegate tracker, which setPlaneType creates through
 * PlaneTrackerFactory and replaces when the plane type changes. Until setPlaneType has run,
 * tracker is null and the forwarding methods throw NullPointerException. The inner TrackedScene
 * shares this delegate: setting its objects calls the proxy's start with CREATED.
 */
package app.planes;

import app.scene4.Furniture2;

import errors.CodedException;

import trackers.PlaneTracker;
import trackers.PlaneTrackerFactory;

import tracking.AppType;
import tracking.ARScene;
import tracking.ChangeType;

public class PlaneTrackerProxy implements PlaneTracker
{
    /**
     * Delegate created by setPlaneType.
     */
    public PlaneTracker tracker;
    /**
     * Type the current delegate was created for.
     */
    public AppType planeType;
    /** The scene the tracker searches planes in, with the objects that stand on them. */
    public final TrackedScene scene = new TrackedScene();


    @Override
    public void addPlane(Furniture2 furniture)
    {
        this.tracker.addPlane(furniture);
    }

    @Override
    public void updatePlanes(Iterable<? extends Furniture2> furnitures)
    {
        this.tracker.updatePlanes(furnitures);
    }

    @Override
    public void start(ARScene scene, ChangeType changeType, Iterable<? extends Furniture2> furnitures)
    {
        this.tracker.start(scene, changeType, furnitures);
    }

    @Override
    public void setPlanesVisible(boolean visible)
    {
        this.tracker.setPlanesVisible(visible);
    }

    public void setPlaneType(AppType type, Iterable<? extends Furniture2> furnitures)
    {
        if (type != null)
        {
            // A new delegate is made only when none exists or the type differs; the old one is
            // disposed first.
            if (this.tracker == null || type != this.planeType)
            {
                if (this.tracker != null)
                {
                    this.tracker.dispose();
                }

                this.planeType = type;
                this.tracker = PlaneTrackerFactory.Holder.INSTANCE.create(type);
            }
            else
            {
                // With the same type the existing delegate is kept and just receives the new
                // furnitures.
                this.tracker.updatePlanes(furnitures);
            }
        }
        else
        {
            // A null type fails with code 6, naming AppType.NONE as the alternative.
            throw new CodedException("null is not a plane handler type, use " + AppType.NONE, 6);
        }
    }

    @Override
    public void dispose()
    {
        // Does nothing when no delegate was created yet.
        if (this.tracker != null)
        {
            this.tracker.dispose();
        }
    }

    /** The AR scene the planes are searched in; a new set of objects starts the search over with them. */
    public final class TrackedScene implements ARScene
    {
        public Iterable<? extends Furniture2> objects;

        public void setObjects(Iterable<? extends Furniture2> objects)
        {
            this.objects = objects;
            // Calls the outer proxy's start, which passes this scene on to the delegate.
            start(this, ChangeType.CREATED, objects);
        }
    }
}
