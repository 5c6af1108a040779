package sampling;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Ways of going over a sampler's points. */
public final class Samplers {

    private Samplers() {
    }

    /** Gives a sampler's points one by one, as many as it was made for. */
    public static final class SampleIterator implements Iterator<Object> {

        public final PointSampler sampler;
        private int index;

        public SampleIterator(final PointSampler sampler) {
            this.sampler = sampler;
        }

        @Override
        public boolean hasNext() {
            return index < sampler.count;
        }

        @Override
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return sampler.sample(index++);
        }
    }
}
