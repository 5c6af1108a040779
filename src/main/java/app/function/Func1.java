/*
 * Function from one argument of type T to a result R, invoked through call.
 */
package app.function;

public interface Func1<T, R> {

    R call(T t);
}
