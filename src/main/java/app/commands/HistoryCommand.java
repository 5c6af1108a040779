package app.commands;

import app.history2.PointList;

/**
 * One edit of a drawn path's points, kept by HistoryManager on its undo and redo stacks.
 */
public interface HistoryCommand {

    /**
     * Applies the edit to the point list.
     *
     * @return whether the points changed, so that the command is worth undoing
     */
    boolean execute(PointList pointList);
}
