/*
 * Immutable link between a price Variable and an Application, identified by an id. equals and
 * hashCode depend only on that id. Two configurations with the same id but a different variable or
 * application therefore count as equal, for example in a HashSet. Variable and application are
 * stored without checks and may be null.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.prices.Application;
import com.talrerel.osmose.core.model.enums.prices.Variable;

import app.text.normalize.CommonUtils;

import java.io.Serializable;

public class PriceConfiguration
    implements Serializable {

    private final long id;
    private final Variable variable;
    private final Application application;

    public PriceConfiguration(
        long id,
        Variable variable,
        Application application
    ) {
        this.id = id;
        this.variable = variable;
        this.application = application;
    }

    public Application application() {
        return this.application;
    }

    @Override public boolean equals(Object object) {
        if (object == null || object.getClass() != PriceConfiguration.class) {
            return false;
        }
        else {
            PriceConfiguration o = (PriceConfiguration)object;
            return this.id == o.id;
        }
    }

    @Override public int hashCode() {
        return CommonUtils.combineHash(0, this.id);
    }

    public long id() {
        return this.id;
    }

    public Variable variable() {
        return this.variable;
    }
}
