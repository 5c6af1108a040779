/*
 * Generic interface over three type parameters that declares no methods.
 */
package app.function;

public interface Action3<T1, T2, T3> {}
