package app.configuration;

import app.dimension.DimensionSet;

/**
 * A session of the dimension tool, started from the reference the dimensions are measured from and
 * the dimensions shown at its start; disposing it lets both go.
 */
public class ConfigurationController implements AnalyticsEvents {

    public Object reference;
    public DimensionSet dimensions;
    public boolean disposed;

    public ConfigurationController(Object reference, DimensionSet dimensions) {
        this.reference = reference;
        this.dimensions = dimensions;
    }

    @Override
    public void dispose() {
        reference = null;
        dimensions = null;
        disposed = true;
    }
}
