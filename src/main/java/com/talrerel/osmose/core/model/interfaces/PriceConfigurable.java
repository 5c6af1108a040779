/*
 * Describes a model whose price depends on price configurations, and supplies the key that
 * identifies it. PriceConfigurableInfo pairs a configurable type with two ids and is serializable.
 */
package com.talrerel.osmose.core.model.interfaces;

import com.talrerel.osmose.core.model.enums.prices.ConfigurableType;
import com.talrerel.osmose.core.model.enums.prices.Variable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.PriceConfiguration;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public interface PriceConfigurable {
  boolean hasPriceConfigurations();

  List<PriceConfiguration> priceConfigurations();

  PriceConfigurableInfo priceConfigurableInfo();

  Configuration configuration();

  BigDecimal mainValueFor(Variable variable);

  int locationHashcode();

  /**
   * Equality and hashing both use only type and id, so targetId does not affect identity.
   */
  class PriceConfigurableInfo implements Serializable {

    private final ConfigurableType type;
    final private long id;
    final private long targetId;

    public PriceConfigurableInfo(ConfigurableType type, long id, long targetId) {
      this.type = type;
      this.id = id;
      this.targetId = targetId;
    }

    public ConfigurableType type() {
      return type;
    }

    public long id() {
      return id;
    }

    public long targetId() {
      return targetId;
    }

    @Override
    public boolean equals(Object o) {
      // The getClass check makes an instance of any subclass unequal to a plain instance even when
      // the fields match.
      if (o == null) {
        return false;
      } else if (o.getClass() != getClass()) {
        return false;
      } else {
        PriceConfigurableInfo comparableObject = (PriceConfigurableInfo) o;
        // For example, (type T, id 5, targetId 1) equals (T, 5, 2), but not (T, 6, 1).
        if (type != comparableObject.type) {
          return false;
        } else if (id != comparableObject.id) {
          return false;
        } else {
          return true;
        }
      }
    }

    @Override
    public int hashCode() {
      // Hashes only the fields equals compares, so equal instances always get the same hash.
      int result = 0;
      result = CommonUtils.combineHash(result, type);
      result = CommonUtils.combineHash(result, id);
      return result;
    }
  }
}
