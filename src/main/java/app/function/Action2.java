/*
 * Callback consuming two arguments, invoked through accept rather than call.
 */
package app.function;

public interface Action2<T1, T2> {

    void accept(T1 t1, T2 t2);
}
