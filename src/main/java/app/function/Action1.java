/*
 * Callback taking one argument of type T and returning nothing, invoked through call.
 */
package app.function;

public interface Action1<T> {

    void call(T t);
}
