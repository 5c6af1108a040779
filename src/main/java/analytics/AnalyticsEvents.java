package analytics;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import stream.Stream;

/** The searches run over the scene's objects. */
public final class AnalyticsEvents {

    private AnalyticsEvents() {
    }

    /**
     * A search criterion on the scene's objects: it is handed to a furniture's first (a
     * {@link Stream.Predicate} over its objects), which asks it whether each object matches.
     */
    public interface Matcher extends Stream.Predicate<BasicObj> {

        boolean matches(Object object);

        @Override
        default boolean test(BasicObj value) {
            return matches(value);
        }
    }
}
