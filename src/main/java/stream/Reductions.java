/*
 * Static fold, reduce, min and max helpers over iterables. Every reduction starts from its initial
 * value and feeds each element into a two-argument step. The min, max and maxBy steps keep the
 * current element on ties.
 */
package stream;

import app.poi.FunctionSwitch;
import app.visualization.ClusterReducer;
import app.visualization.DisplayFactory;
import app.visualization.TaggedCallback;
import java.util.Comparator;
import java.util.Iterator;
import collection.ArrayList2;

public final class Reductions {
    
    public static Object fold(Foldable foldable, Foldable.Folder folder, Object initial) {
        Object result = initial;
        // foldable must be an ArrayList2 at runtime and folder a ClusterReducer, or these casts
        // throw ClassCastException.
        for (Object value : (ArrayList2)foldable) {
            result = ((ClusterReducer) (Object) folder).combine(result, value);
        }
        return result;
    }
    
    public static float reduceFloat(Foldable foldable, Foldable.FloatReducer reducer, float initial) {
        return reduceFloats(foldable, reducer, initial);
    }
    
    public static float maxValue(float max, Float current) {
        return max(max, current);
    }
    
    public static float minValue(float min, Float current) {
        return min(min, current);
    }
    
    public static Object maxWith(Comparator comparator, Object max, Object current) {
        return maxBy(comparator, max, current);
    }
    
    public static float minOf(Iterable<Float> collection) {
        // An empty collection returns POSITIVE_INFINITY, because the start value comes back
        // unchanged.
        return reduceFloats(collection, DisplayFactory.DIMENSION_FACTORY_16::mapFloat, Float.POSITIVE_INFINITY);
    }
    
    public static float maxOf(Iterable<Float> collection) {
        // An empty collection returns NEGATIVE_INFINITY.
        return reduceFloats(collection, FunctionSwitch.KIND_20::fold, Float.NEGATIVE_INFINITY);
    }
    
    public static <Input> float reduceFloats(Iterable<Input> collection, Foldable.FloatReducer<Input> reducer, float initial) {
        float result = initial;
        for (Input value : collection) {
            result = reducer.reduce(result, value);
        }
        return result;
    }
    
    public static <Data> Data maxElement(Iterable<Data> collection, Comparator<Data> comparator) {
        TaggedCallback comp = new TaggedCallback(comparator);
        Object result = null;
        Iterator<Data> iterator = collection.iterator();
        // An empty collection gives null; otherwise the first element seeds the result and each
        // later one is combined with it.
        if (iterator.hasNext()) {
            result = iterator.next();
            while (iterator.hasNext()) {
                result = comp.compareWith(result, iterator.next());
            }
        }
        return (Data) result;
    }
    
    public static Object maxBy(Comparator comparator, Object max, Object current) {
        // When compare returns 0, current is returned, so the later of two equal elements wins.
        return comparator.compare(max, current) <= 0 ? current : max;
    }
    
    public static float min(float min, Float current) {
        // Float.compare orders NaN above every value, so min(3, NaN) keeps 3 and max(3, NaN) gives
        // NaN. A null current throws on unboxing.
        return Float.compare(current, min) <= 0 ? current : min;
    }
    
    public static float max(float max, Float current) {
        return Float.compare(current, max) >= 0 ? current : max;
    }
    
}
