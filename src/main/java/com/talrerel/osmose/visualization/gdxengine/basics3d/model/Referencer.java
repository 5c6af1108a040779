package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import collection.ArrayList2;

/**
 * Keeps the scene's top objects (the trees the view draws and picks in) and the camera the
 * scene is seen through; picks are reported as {@link Ticket}s.
 */
public final class Referencer {
    private static final Referencer INSTANCE = new Referencer();

    /** The registered top objects, in registration order. */
    public final ArrayList2<BasicObj> objects = new ArrayList2<>(16);
    /** What gives the scene its camera. */
    public Object cameraProvider;

    private Referencer() {
    }

    public static Referencer getInstance() {
        return INSTANCE;
    }

    public void setCameraProvider(Object cameraProvider) {
        this.cameraProvider = cameraProvider;
    }

    /** Registers object's tree, once. */
    public static void set(BasicObj object) {
        final BasicObj root = object.getRootParent();
        if (!INSTANCE.objects.contains(root)) {
            INSTANCE.objects.add(root);
        }
    }

    static void forget(BasicObj object) {
        INSTANCE.objects.remove(object);
    }

    /** Brings the world transforms of every registered tree up to date. */
    public static void updateAllObjects() {
        for (BasicObj object : INSTANCE.objects) {
            object.updateWorld();
        }
    }

    /** Removes every registered tree from the scene. */
    public static void removeAll() {
        for (BasicObj object : new ArrayList2<>(INSTANCE.objects)) {
            object.remove();
        }
        INSTANCE.objects.clear();
    }

    /** The objects a pick ray went through, nearest first. */
    public static class Ticket {
        /** One object hit by the ray, with what the hit test found. */
        public static class TicketEntry {
            public final BasicObj object;
            public final Object intersection;
            public final float distance;

            public TicketEntry(BasicObj object, Object intersection, float distance) {
                this.object = object;
                this.intersection = intersection;
                this.distance = distance;
            }

            public BasicObj getIntersectedObj() {
                return object;
            }

            public Object getIntersection() {
                return intersection;
            }
        }

        public final ArrayList2<TicketEntry> entries = new ArrayList2<>(4);

        /** The pick came from a long press rather than a tap. */
        public boolean longClick;

        /** Adds a hit, keeping the entries nearest first. */
        public void add(TicketEntry entry) {
            int i = 0;
            while (i < entries.size && entries.get(i).distance <= entry.distance) {
                i++;
            }
            entries.add(i, entry);
        }

        public boolean isLongClick() {
            return longClick;
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        /** The nearest hit, or null. */
        public TicketEntry object() {
            return entries.isEmpty() ? null : entries.get(0);
        }

        /** The objects hit, nearest first. */
        public ArrayList2<BasicObj> intersectedSimpleObj() {
            return entries.map(entry -> entry.object);
        }
    }
}
