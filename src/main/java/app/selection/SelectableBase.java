/*
 * Gives each ticket handler an id equal to its runtime class name, captured once at construction.
 */
package app.selection;

import app.input.TicketDispatcher.Identifiable;

public abstract class SelectableBase implements Identifiable {

  public String className;

  public SelectableBase() {
    super();
    className = getClass().getName();
  }

  @Override
  public String getId() {
    return className;
  }
}
