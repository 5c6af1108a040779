package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;

import java.io.Serializable;

/**
 * What a configuration id asks to put on one part instance: a shade or an accessory, on the given
 * instance of the given parent, named either by its reference (the config choice) or by its id.
 */
public final class PartToDisplay implements Serializable {
  public final Modifiable.ModifiableType type;
  public final PartInstance instance;
  public final Modifiable parent;
  /** The reference of the part to put, or null when it is named by id. */
  public final String reference;
  /** The id of the part to put, or null when it is named by reference. */
  public final Long itemId;

  private PartToDisplay(
      final Modifiable.ModifiableType type,
      final PartInstance instance,
      final Modifiable parent,
      final String reference,
      final Long itemId) {
    this.type = type;
    this.instance = instance;
    this.parent = parent;
    this.reference = reference;
    this.itemId = itemId;
  }

  public static PartToDisplay fromConfigChoice(
      final Modifiable.ModifiableType type,
      final PartInstance instance,
      final Modifiable parent,
      final String configChoice) {
    return new PartToDisplay(type, instance, parent, configChoice, null);
  }

  public static PartToDisplay fromItemId(
      final Modifiable.ModifiableType type,
      final PartInstance instance,
      final Modifiable parent,
      final long itemId) {
    return new PartToDisplay(type, instance, parent, null, itemId);
  }

  @Override
  public String toString() {
    return type + " " + (reference != null ? reference : itemId) + " on " + instance;
  }
}
