/*
 * Receives which history actions are currently available, and each change to the points.
 */
package app.history2;

import app.geometry.FloatPoint;

import java.util.List;

public interface HistoryListener {

    enum Action {

        CLEAR_ALL, UNDO, REDO, VALIDATE
    }

    void onActionsChanged(Action... actions);

    void onPointsChanged(List<FloatPoint> points);
}
