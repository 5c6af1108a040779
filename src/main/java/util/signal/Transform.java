package util.signal;

/** Filter for the value of an input variable */
public interface Transform<DataType>
 {

  /**
   * Apply a transformation to the given value
   *
   * @return the new value for the variable
   */
  DataType apply(DataType value);

  }
