/*
 * Decides, for each item, whether each of its price rules is active and adjusts the item's price
 * to match. Callers report items arriving and leaving through notifyItemAdded and
 * notifyItemRemoved. Those calls maintain two maps keyed by rule id: the items declaring the rule,
 * and the subset activated for it. updateRule recomputes the activated subset after each change.
 * adjustPriceOf walks the item's rules, asks shouldActivateRule, and hands the outcome to
 * applyRuleFor, which passes, zeroes or replaces the price. Items already in the configuration are
 * judged by their stored activation, and others by how they would fit once added.
 */
package com.talrerel.osmose.core.model.objects.runtime.price;

import com.google.common.collect.Lists;
import com.talrerel.osmose.core.model.interfaces.PriceConfigurable;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.PriceConfiguration;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConfigurableManager implements Serializable {

  private static final BigDecimal PERCENT_DIVIDER = new BigDecimal(100);
  /**
   * Maps a rule id to the items currently activated for that rule. updateRule only appends here,
   * and entries leave only through notifyItemRemoved.
   */
  private final Map<Long, List<PriceConfigurable>> activatedRules = new HashMap<>();
  /**
   * Maps a rule id to every added item that declares the rule, without duplicates.
   */
  private final Map<Long, List<PriceConfigurable>> applicableRules = new HashMap<>();

  private final ConfigurationPrices configPrice;

  public ConfigurableManager(ConfigurationPrices configPrice) {
    this.configPrice = configPrice;
  }

  private BigDecimal applyRuleFor(
      PriceConfiguration rule, PriceConfigurable item, BigDecimal applyTo, boolean shouldActivate) {
    switch (rule.variable()) {
      case IGNORE_PRICE:
        // An activated ignore rule makes the item free; otherwise the incoming price passes
        // through untouched.
        if (shouldActivate) return BigDecimal.ZERO;
        else return applyTo;
      case PERCENT_FURNITURE_PRICE:
        // An activated percent rule replaces the running price rather than adding to it. A
        // furniture price of 200 and a rule value of 15 give 200 × 15 / 100 = 30.0000, rounded
        // half-up to four decimals. An inactive percent rule yields zero.
        if (shouldActivate)
          return configPrice
              .furniture()
              .price()
              .multiply(item.mainValueFor(rule.variable()))
              .divide(PERCENT_DIVIDER, 4, RoundingMode.HALF_UP);
        else return BigDecimal.ZERO;
      default:
        throw new IllegalArgumentException("Price configuration variable not supported");
    }
  }

  private boolean isInConfiguration(final PriceConfigurable item) {
    // Only BasePart instances can be in the configuration; any other implementation is treated as
    // outside it.
    return (item instanceof BasePart)
        && configPrice.configuration.containsPartInstance((BasePart) item);
  }

  private static Map<Long, List<PriceConfigurable>> priceConfigurablesByTarget(
      final Collection<PriceConfigurable> items) {
    // Groups items by target id into freshly built lists, so callers can change the returned lists
    // without touching the source collection. Null input gives an empty map.
    final Map<Long, List<PriceConfigurable>> result = new HashMap<>();
    List<PriceConfigurable> value;
    if (items != null) {
      for (final PriceConfigurable item : items) {
        final long targetId = item.priceConfigurableInfo().targetId();
        value = result.get(targetId);
        if (value == null) {
          value = new ArrayList<>();
          result.put(targetId, value);
        }
        value.add(item);
      }
    }
    return result;
  }

  private static List<PriceConfigurable> priceConfigurablesOfTarget(
      final Collection<PriceConfigurable> items, final long targetId) {
    final List<PriceConfigurable> result = priceConfigurablesByTarget(items).get(targetId);
    // An absent target yields an immutable empty list, so callers must not modify it; the caller
    // below checks isEmpty before removeAll.
    return result == null ? Collections.<PriceConfigurable>emptyList() : result;
  }

  private boolean shouldActivateRule(
      PriceConfigurable item, PriceConfiguration rule, boolean itemInConfiguration) {
    List<PriceConfigurable> rules;
    boolean result = false;
    // Item is in configuration
    if (itemInConfiguration) {
      // An item already in the configuration takes its answer from the activation recorded by
      // updateRule.
      rules = activatedRules.get(rule.id());
      if (rules != null && rules.contains(item)) result = true;
    }
    // Item isn't in configuration
    else {
      // application for items that WILL be in configuration
      rules = activatedRules.get(rule.id());
      switch (rule.application()) {
        case ACCESSORIES:
          // An item not yet in the configuration counts as an accessory when it has a target,
          // meaning its target id is not -1.
          if (item.priceConfigurableInfo().targetId() != -1) {
            result = true;
          }
          break;
        case ALL_BUT_ONE_BY_TARGET:
          {
            final long ruleId = rule.id();
            final long targetId = item.priceConfigurableInfo().targetId();
            // Takes the items of this target that declare the rule, minus those already activated.
            // The item is activated unless it shares a location with one of these remaining items,
            // whose slot it would take.
            final List<PriceConfigurable> itemsOfTarget =
                priceConfigurablesOfTarget(applicableRules.get(ruleId), targetId);
            if (!itemsOfTarget.isEmpty()) {
              itemsOfTarget.removeAll(priceConfigurablesOfTarget(activatedRules.get(ruleId), targetId));
              result = !willReplaceIn(item, itemsOfTarget);
            }
            break;
          }
        case ONCE_BY_CONFIGURATION:
          // With nothing activated yet, the new item would be the single activated one. Otherwise
          // it is activated only when it would replace an activated item at the same location.
          if (rules == null || rules.isEmpty()) {
            result = true;
          } else {
            result = willReplaceIn(item, rules);
          }
          break;
        default:
          throw new IllegalArgumentException("Price configuration application not supported");
      }
    }
    return result;
  }

  /**
   * (Re)activate/deactivate PriceConfigurationRules depending of nearby objects. It put in {@link
   * #activatedRules} the objects that fit the rule's application.
   *
   * @param rule The {@link PriceConfiguration} to activate/deactivate.
   */
  private void updateRule(PriceConfiguration rule) {
    List<PriceConfigurable> items = applicableRules.get(rule.id());
    if (items != null && !items.isEmpty()) {
      List<PriceConfigurable> activatedItems = activatedRules.get(rule.id());
      if (activatedItems == null) {
        activatedItems = new ArrayList<>();
        activatedRules.put(rule.id(), activatedItems);
      }
      switch (rule.application()) {
        case ONCE_BY_CONFIGURATION:
          if (activatedItems.isEmpty()) {
            // The first declaring item is the only one activated, and it stays so until removed.
            // After a removal, the next updateRule promotes the new first item.
            activatedItems.add(items.get(0));
          }
          break;
        case ACCESSORIES:
          for (final PriceConfigurable item : items) {
            // Items without a target (-1) are never activated as accessories.
            if (item.priceConfigurableInfo().targetId() != -1
                && !activatedItems.contains(item)) {
              activatedItems.add(item);
            }
          }
          break;
        case ALL_BUT_ONE_BY_TARGET:
          {
            final Map<Long, List<PriceConfigurable>> availables = priceConfigurablesByTarget(items);
            final Map<Long, List<PriceConfigurable>> activated =
                priceConfigurablesByTarget(activatedItems);
            final Set<Long> targetIds = new HashSet<>(availables.keySet());
            targetIds.addAll(activated.keySet());

            List<PriceConfigurable> itemsOfTarget;
            List<PriceConfigurable> activatedOfTarget;
            for (final Long targetId : targetIds) {
              itemsOfTarget = availables.get(targetId);
              activatedOfTarget = activated.get(targetId);
              if (itemsOfTarget != null && !itemsOfTarget.isEmpty()) {
                if (activatedOfTarget == null) {
                  activatedOfTarget = new ArrayList<>();
                }
                // Skipped when the right number of price configurables is already in place for this target
                if (itemsOfTarget.size() != activatedOfTarget.size() - 1) {
                  // The lists here are fresh copies from priceConfigurablesByTarget, so removeAll
                  // leaves applicableRules intact.
                  itemsOfTarget.removeAll(activatedOfTarget);
                  // Starting at index 1 leaves the first not-yet-activated item unactivated. With
                  // three items and none activated, items 1 and 2 are added. On the next pass the
                  // two activated items are removed, leaving one, and nothing more is added.
                  for (int i = 1; i < itemsOfTarget.size(); i++) {
                    activatedItems.add(itemsOfTarget.get(i));
                  }
                }
              }
            }
            break;
          }
        default:
          throw new IllegalArgumentException("Price configuration application not supported");
      }
    }
  }

  private static boolean willReplaceIn(
      final PriceConfigurable item, final Collection<PriceConfigurable> items) {
    // Null means no list exists for the rule, so nothing can be replaced.
    if (items == null) {
      return false;
    } else {
      boolean result = false;
      final int location = item.locationHashcode();
      for (final PriceConfigurable other : items) {
        // Items are matched by locationHashcode alone, so two items with equal hash codes count as
        // the same location.
        if (other.locationHashcode() == location) {
          result = true;
          break;
        }
      }
      return result;
    }
  }

  public BigDecimal adjustPriceOf(final PriceConfigurable item, BigDecimal price) {
    if (!item.hasPriceConfigurations()) {
      return price;
    } else {
      // Computed once because every rule of the item uses the same placement state.
      final boolean in = isInConfiguration(item);
      for (final PriceConfiguration rule : item.priceConfigurations()) {
        // Each rule receives the price produced by the previous one, so rule order decides the
        // result when both rules are activated. An ignore rule after a percent rule gives zero,
        // while a percent rule after an ignore rule gives the percent amount.
        price = applyRuleFor(rule, item, price, shouldActivateRule(item, rule, in));
      }
      return price;
    }
  }

  public boolean isRuleActivated(final PriceConfigurable item, final PriceConfiguration rule) {
    final List<?> activatedItems = activatedRules.get(rule.id());
    return activatedItems != null && activatedItems.contains(item);
  }

  public void notifyItemAdded(final PriceConfigurable item) {
    List<PriceConfigurable> l;
    for (final PriceConfiguration pce : item.priceConfigurations()) {
      if (applicableRules.containsKey(pce.id())) {
        l = applicableRules.get(pce.id());
        if (!l.contains(item)) {
          l.add(item);
        }
      } else {
        // A mutable list is required because later calls add to it and remove from it.
        applicableRules.put(pce.id(), Lists.newArrayList(new PriceConfigurable[] {item}));
      }
      updateRule(pce);
    }
  }

  public void notifyItemRemoved(final PriceConfigurable item) {
    for (final PriceConfiguration rule : item.priceConfigurations()) {
      if (activatedRules.containsKey(rule.id())) {
        // The item is dropped from both maps before updateRule, so the rule's activation is
        // recomputed without it.
        activatedRules.get(rule.id()).remove(item);
      }
      if (applicableRules.containsKey(rule.id())) {
        applicableRules.get(rule.id()).remove(item);
      }
      updateRule(rule);
    }
  }

}
