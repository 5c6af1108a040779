/*
 * Single-method callback; Signal delivers each emitted value to it through accept.
 */
package util.signal;

public interface Consumer<DataType>
 {
  void accept(DataType value);
  }
