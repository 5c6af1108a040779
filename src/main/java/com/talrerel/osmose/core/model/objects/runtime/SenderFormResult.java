/*
 * Holds the values entered in a sender form, kept in two maps keyed first by field category and
 * then by field: one for text and one for numbers. Each inner map is created on the first save for
 * its category. A field's isNumeric flag decides which map it may go into, and saving the wrong
 * kind throws. Saving null removes the entry, and lookups return null when nothing is stored.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.enums.cart.SenderFormCategory;
import com.talrerel.osmose.core.model.enums.cart.SenderFormField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class SenderFormResult implements Serializable {
  private final Map<SenderFormCategory, Map<SenderFormField, String>> stringResults = new HashMap<>();
  private final Map<SenderFormCategory, Map<SenderFormField, BigDecimal>> numericResults = new HashMap<>();

  /**
   * Returns null both when the field's category has no map yet and when the field has no value in
   * it.
   */
  public final BigDecimal numericValueOf(final SenderFormField field) {
    final Map<SenderFormField, BigDecimal> fields = this.numericResults.get(field.category);
    return fields != null ? fields.get(field) : null;
  }

  public final void save(final SenderFormField field, final String value) {
    if (field.isNumeric) {
      throw new IllegalArgumentException("Cannot store a string value for a numeric field (" + field.name() + ")");
    }

    Map<SenderFormField, String> fields = this.stringResults.get(field.category);
    if (fields == null) {
      fields = new HashMap<>();
      this.stringResults.put(field.category, fields);
    }

    if (value == null) {
      fields.remove(field);
    } else {
      // Text is trimmed before it is stored, so "  Paris " reads back as "Paris"; an all-blank
      // value is kept as an empty string rather than removed.
      fields.put(field, value.trim());
    }
  }

  public final String stringValueOf(final SenderFormField field) {
    final Map<SenderFormField, String> fields = this.stringResults.get(field.category);
    return fields != null ? fields.get(field) : null;
  }

  public final void save(final SenderFormField field, final BigDecimal value) {
    if (!field.isNumeric) {
      throw new IllegalArgumentException("Cannot store a numeric value for a string field (" + field.name() + ")");
    }

    Map<SenderFormField, BigDecimal> fields = this.numericResults.get(field.category);
    if (fields == null) {
      fields = new HashMap<>();
      this.numericResults.put(field.category, fields);
    }

    if (value == null) {
      fields.remove(field);
    } else {
      fields.put(field, value);
    }
  }
}
