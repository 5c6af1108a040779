/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package app.function;

public interface Action {

    void call();
}
