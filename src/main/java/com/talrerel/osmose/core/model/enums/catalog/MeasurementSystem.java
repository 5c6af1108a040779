/*
 * Maps the server's measurement system names to imperial or metric, and ties each to the Strings
 * keys for its dimension, maximum load and weight units. Parsing goes through safeFromValue, which
 * lowercases the input and hands it to the strict fromValue. dimensionAsString reads the global
 * ModelConfiguration flag and resolves the unit text through the Model instance to format a value
 * with its unit.
 */
package com.talrerel.osmose.core.model.enums.catalog;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.application.Strings;

import app.text.normalize.TextUtils;

import java.math.BigDecimal;
import java.util.Locale;

public enum MeasurementSystem {

    IMPERIAL("imperial", Strings.FURNITURE_DIMENSION_UNIT_INCH, Strings.FURNITURE_MAX_LOAD_TITLE_LB, Strings.FURNITURE_WEIGHT_UNIT_LB),
    METRIC("metric", Strings.FURNITURE_DIMENSION_UNIT_CM, Strings.FURNITURE_MAX_LOAD_TITLE_KG, Strings.FURNITURE_WEIGHT_UNIT_KG);

    /**
     * Centimetre-to-metre factor, applied only when metric dimensions are set to display in
     * meters.
     */
    private static final BigDecimal CM_TO_M = new BigDecimal(0.01);
    private final String serverValue;
    private final Strings dimensionsString;
    private final Strings maxLoadString;
    private final Strings weightString;

    MeasurementSystem(final String serverValue, final Strings dimensionsString, final Strings maxLoadString, final Strings weightString) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        this.dimensionsString = dimensionsString;
        this.maxLoadString = maxLoadString;
        this.weightString = weightString;
    }

    /**
     * Exact, case-sensitive match against the lowercased server names; any other input, including
     * null or the empty string, throws IllegalArgumentException.
     */
    public static MeasurementSystem fromValue(final String serverValue) {
        for (final MeasurementSystem value : MeasurementSystem.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized measurement system : " + serverValue);
    }

    public static MeasurementSystem safeFromValue(String serverValue) {
        serverValue = serverValue == null ? "" : serverValue;
        serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        return MeasurementSystem.fromValue(serverValue);
    }

    /**
     * A null value is shown as zero. Dimensions are taken as centimetres; in metric with the
     * meters setting, 250 becomes about 2.5 with the meter unit. maxDecimals is passed to the
     * formatter as the number of decimals.
     */
    public String dimensionAsString(final BigDecimal value, final boolean includeUnit, final int maxDecimals) {
        Strings unit = dimensionsString;
        BigDecimal newVal = null == value ? BigDecimal.ZERO : value;
        // Imperial values keep their number and the inch unit, and only metric consults the meters
        // flag, which is read on each call, so changing it affects later calls.
        if (this == MeasurementSystem.METRIC && ModelConfiguration.areDimensionsDisplayedInMeters) {
            unit = Strings.FURNITURE_DIMENSION_UNIT_M;
            newVal = newVal.multiply(CM_TO_M);
        }

        // Without the unit, null goes to the formatter as the unit text; with it, the Strings key
        // is resolved to text through Model.instance().
        return TextUtils.formatDecimal(newVal, includeUnit ? Model.instance().text(unit) : null, maxDecimals);
    }

    public Strings dimensionString() {
        return dimensionsString;
    }

    public Strings maxLoadString() {
        return maxLoadString;
    }

    public String serverValue() {
        return serverValue;
    }

    public Strings weightString() {
        return weightString;
    }
}
