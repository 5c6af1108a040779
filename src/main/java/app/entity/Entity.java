package app.entity;

import components.LayoutContext;

/** An object of the scene seen through its components (every {@code BasicObj} is one). */
public interface Entity extends LayoutContext {
}
