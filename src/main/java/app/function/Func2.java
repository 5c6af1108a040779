/*
 * Function from two arguments to a result R, invoked through apply.
 */
package app.function;

public interface Func2<T1, T2, R> {

    R apply(T1 t1, T2 t2);
}
