/*
 * Iterable that can reduce its elements to a float, or fold them into any value; each step gets
 * the running value and the next element.
 */
package stream;

public interface Foldable<DataType> extends Iterable<DataType> {
    
    @FunctionalInterface
    public interface FloatReducer<Input> {
        float reduce(float current, Input element);
    }
    
    public interface Folder<Input, Output> {
    }
    
    float reduce(FloatReducer<DataType> reducer, float initial);
    <Output> Output foldValues(Folder<DataType, Output> folder, Output initial);
}
