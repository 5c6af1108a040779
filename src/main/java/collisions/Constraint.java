package collisions;

import app.scene4.Furniture2;
import collection.ArrayList2;
import math.Vector32;

/**
 * A collision found by the placement solver between two groups of furniture: the direction that
 * separates the second from the first.
 */
public class Constraint {

    /** One side of a collision: the furniture moved together. */
    public static class Group {
        public ArrayList2<Furniture2> members;

        public Group(ArrayList2<Furniture2> members) {
            this.members = members;
        }
    }

    public final Group first;
    public final Group second;
    public final Vector32 direction = new Vector32(0.0f);

    public Constraint(Group first, Group second, Vector32 direction) {
        this.first = first;
        this.second = second;
        this.direction.set(direction);
    }
}
