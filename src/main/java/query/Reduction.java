package query;

import stream.Foldable;

/** The reductions of the queries. */
public final class Reduction {

    private Reduction() {
    }

    /** Combines one element into the value so far (see {@link Query#fold}). */
    public interface Reducer<Input, Output> extends Foldable.Folder<Input, Output> {
        Output combine(Output accumulator, Input value);
    }
}
