package app.scene2;

import stream.Stream;
import stream.StreamUtils;

/**
 * A predicate over another one: kind 1 passes the wrapped predicate's answer through, any other
 * kind negates it.
 */
public final class PredicateAdapter implements Stream.Predicate<Object> {

    public final Stream.Predicate predicate;
    public final int kind;

    public PredicateAdapter(Stream.Predicate predicate, int kind) {
        this.predicate = predicate;
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        return kind == 1 ? predicate.test(value) : StreamUtils.negatedMatch(predicate, value);
    }
}
