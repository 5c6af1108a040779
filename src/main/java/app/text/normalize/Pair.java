/*
 * Mutable, serializable pair. Equality compares both fields, treating two nulls as equal, and the
 * hash folds first and then second through CommonUtils.combineHash.
 */
package app.text.normalize;

import com.google.common.base.Objects;

import java.io.Serializable;

public class Pair<F, S> implements Serializable {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> that = (Pair<?, ?>) o;
        return Objects.equal(that.first, first) &&
            Objects.equal(that.second, second);
    }

    @Override
    public int hashCode() {
        // With first hashing to 2 and second to 3, the result is (0*31+2)*31+3 = 65. Because the
        // fields are public, changing them changes the hash of any pair already stored in a
        // hash-based collection.
        int result = 0;
        result = CommonUtils.combineHash(result, first);
        result = CommonUtils.combineHash(result, second);

        return result;
    }
}
