package app.history2;

import app.commands.HistoryCommand;
import app.geometry.FloatPoint;
import app.history2.HistoryListener.Action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the point list plus undo/redo stacks of commands; the newest command is at the head of
 * each stack.
 */
public class HistoryManager {

    public final Object lock = new Object();
    public final PointList pointList = new PointList();
    /** The points the oldest edit still on the undo stack was made on: the edits dropped from it, applied. */
    public final PointList base = new PointList();
    public final LinkedList<HistoryCommand> undoStack = new LinkedList();
    public final LinkedList<HistoryCommand> redoStack = new LinkedList();
    public List<Action> actionTypes;
    public HistoryListener listener;

    public HistoryManager() {
    }

    /**
     * Serializes points as a string.
     *
     * @param points points to serialize
     *
     * @return string representation of the points
     */
    public static String serializePoints(List<FloatPoint> points, int minPoints) {
        // With fewer than minPoints points the result is an empty string. Each point is written as
        // "x:y;", e.g. (1.5,2) becomes "1.5:2.0;".
        StringBuilder builder = new StringBuilder(60);
        if (points.size() >= minPoints) {
            Iterator iterator = points.iterator();

            while(iterator.hasNext()) {
                FloatPoint point = (FloatPoint)iterator.next();
                builder.append(point.x);
                builder.append(":");
                builder.append(point.y);
                builder.append(";");
            }
        }

        return builder.toString();
    }

    /**
     * Transforms the string representation of points back to points.
     *
     * @param string string representation of points
     *
     * @return list of points
     */
    public static List<FloatPoint> parsePoints(String string) {
        ArrayList<FloatPoint> result = new ArrayList<>();
        // Inverse of serializePoints. An empty string yields an empty list; malformed numbers
        // throw NumberFormatException.
        if (string.isEmpty()) {
            return result;
        }
        String[] pointsData = string.split(";");
		for (String pointData : pointsData) {
			String[] coordinates = pointData.split(":");
			result.add(new FloatPoint(Float.parseFloat(coordinates[0]), Float.parseFloat(coordinates[1])));
		}

        return result;
    }

    public final void pushCommand(HistoryCommand command, boolean clearRedo) {
        // Undo history is capped at 40 entries; the oldest is dropped from the tail into the base.
        this.undoStack.addFirst(command);
        if (this.undoStack.size() > 40) {
            this.undoStack.removeLast().execute(this.base);
        }

        // A new user command clears redo, since redoing past it would no longer match the points.
        if (clearRedo) {
            this.redoStack.clear();
        }

        // Called while executeCommand holds the lock; the can* checks re-enter the same lock,
        // which Java monitors allow.
        this.notifyListener();
    }

    public final boolean canClearAll() {
        synchronized (this.lock) {
            return !this.pointList.points.isEmpty();
        }
    }

    public boolean canRedo() {
        synchronized (this.lock) {
            return !this.redoStack.isEmpty();
        }
    }

    public boolean canUndo() {
        synchronized (this.lock) {
            return !this.undoStack.isEmpty();
        }
    }

    /**
     * Applies required modifications to the underlying pointlist and adds the command to the undo stack (if needed).
     *
     * @param command Command to execute
     * @param undoable whether the command should be added to the undo stack
     */
    public void executeCommand(HistoryCommand command, boolean undoable) {
        synchronized (this.lock) {
            // Only commands reporting a change are recorded, so no-op commands never fill the undo
            // stack.
            boolean haveCommandToUndo = command.execute(this.pointList);
            if (haveCommandToUndo && undoable) {
                this.pushCommand(command, true);
            }

        }
    }

    public List<FloatPoint> getPoints() {
        // Returns a copy; with more than two points the first is appended again to close the
        // polygon, e.g. 3 points yield 4.
        List<FloatPoint> points = new ArrayList<>(this.pointList.points);
        if (points.size() > 2) {
            points.add(points.get(0));
        }

        return points;
    }

    public final void notifyListener() {
        if (this.listener != null) {
            List<Action> actions = new ArrayList<>();
            if (this.canUndo()) {
                actions.add(Action.UNDO);
            }

            if (this.canRedo()) {
                actions.add(Action.REDO);
            }

            if (this.canClearAll()) {
                actions.add(Action.CLEAR_ALL);
            }

            if (this.pointList.points.size() >= 3) {
                actions.add(Action.VALIDATE);
            }

            // Actions are re-sent only when the set changes, while points are always sent; the
            // first call always sends because actionTypes starts null.
            if (!actions.equals(this.actionTypes)) {
                this.actionTypes = actions;
                this.listener.onActionsChanged(actions.toArray(new Action[actions.size()]));
            }

            this.listener.onPointsChanged(this.pointList.points);
        }
    }

    /**
     * Returns the first point, in list order, within threshold of screenCoords, or -1 when none
     * is.
     */
    public int indexNear(FloatPoint screenCoords, float threshold) {
        int result = -1;
		for (int i = 0; i < pointList.points.size(); ++i) {
			float distance = (float) Math.sqrt(this.pointList.points.get(i).squaredDistanceTo(screenCoords));
			if (distance <= threshold) {
				result = i;
				break;
			}
		}

        return result;
    }
}
