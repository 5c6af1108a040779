/*
 * Builds the description and reference texts of a configured product: either a whole non-modular
 * configuration or one accessory of a modular one. Each text is a sequence of blocks: the main
 * item, a PID line holding the reference (descriptions only), the main colours, and, when a foot
 * accessory exists, the foot item and its colours. Descriptions wrap each non-empty block in a
 * CSS-classed paragraph and join colour lists with <br/>, while references are plain
 * concatenations. Colours come from shades whose parent zone is overridable. Outside the sofa
 * branch these shades are sorted by zone, then by shade, and deduplicated in that order.
 */
package com.talrerel.osmose.core.model.utils;

import com.google.common.base.Joiner;
import com.talrerel.osmose.core.model.enums.typing.FurnitureClassifier;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Zone;

import app.text.normalize.CommonUtils;
import app.text.normalize.HtmlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public final class StresslessTextsUtils {

  /**
   * Orders shades by their parent zone first, using CommonUtils.compareNullable, and then by the
   * shades themselves, so the colours of one zone stay together.
   */
  public static class ShadeSorter implements Comparator<Shade> {
    private ShadeSorter() {}

    @Override
    public int compare(Shade shade, Shade shade2) {
      int compare = CommonUtils.compareNullable((Zone) shade.parentTarget(), (Zone) shade2.parentTarget());
      return compare == 0 ? CommonUtils.compareNullable(shade, shade2) : compare;
    }
  }

  private static final String DESCRIPTION = "desc";
  private static final String REFERENCE = "ref";
  private static ShadeSorter shadeSorter;

  private StresslessTextsUtils() {}

  private static String buildFootColorString(String str, boolean boolHTML) {
    return buildString(str, null, "foot-color", boolHTML);
  }

  private static String buildFootString(String str, boolean boolHTML) {
    return buildString(str, null, "foot", boolHTML);
  }

  private static String buildMainColorString(String str, boolean boolHTML) {
    return buildString(str, null, "main-color", boolHTML);
  }

  private static String buildMainItemString(String str, boolean boolHTML) {
    return buildString(str, null, "main-item", boolHTML);
  }

  private static String buildPIDString(String str, boolean boolHTML) {
    return buildString(str, "PID: ", "pid", boolHTML);
  }

  /**
   * Null or empty text yields "", so absent blocks vanish from the concatenated result. Otherwise
   * the optional prefix goes first: buildPIDString("ABC", false) returns "PID: ABC". With
   * boolHTML, the text is passed to HtmlBuilder.appendWrapped with an opening p tag carrying
   * class="pid" and a closing </p>.
   */
  private static String buildString(
      String str, String prefix, String cssClass, boolean boolHTML) {
    StringBuilder htmlBuilder = new StringBuilder(20);
    if (str != null && !str.isEmpty()) {
      StringBuilder builder = new StringBuilder(str.length() + 10);
      if (!(prefix == null || prefix.isEmpty())) {
        builder.append(prefix);
      }
      builder.append(str);
      if (boolHTML) {
        HtmlBuilder.appendWrapped(
                htmlBuilder,
                builder.toString(),
                HtmlBuilder.openTag(
                    "<p", cssClass == null ? null : "class=\"" + cssClass + "\""),
                "</p>", 0, 1, boolHTML);
      } else {
        htmlBuilder.append(builder.toString());
      }
    }
    return htmlBuilder.toString();
  }

  /**
   * Returns the first accessory, in the map's iteration order, whose location level matches, or
   * null if none does. Level 1 supplies a sofa's main item and level 2 the item of other
   * furniture.
   */
  private static Accessory firstAccessoryWithLevel(Configuration configuration, long level) {
    for (Accessory accessory : configuration.accessories().values()) {
      if (accessory.relationship().location().level == level) {
        return accessory;
      }
    }
    return null;
  }

  /**
   * Without a parent id, every accessory of the configuration is scanned; with one, only the
   * accessories on that parent. Objects.equals keeps a null classifier from throwing.
   */
  private static Accessory firstFoot(
      Configuration configuration, Long referenceAccessoryId) {
      for (Accessory accessory : referenceAccessoryId == null ? configuration.accessories().values() : configuration.accessoriesOnParent(referenceAccessoryId.longValue())) {
        if (Objects.equals(accessory.classifier, "foot")) {
          return accessory;
        }
      }
      return null;
  }

  /**
   * The sorter is created on first use and then reused by every sort.
   */
  private static ShadeSorter shadeSorter() {
    if (shadeSorter == null) {
      shadeSorter = new ShadeSorter();
    }
    return shadeSorter;
  }

  public static String stresslessDescription(Configuration configuration) {
    return stresslessText(configuration, "desc");
  }

  public static String stresslessReference(Configuration configuration) {
    return stresslessText(configuration, "ref");
  }

  /**
   * Modular configurations yield null here, since the Accessory overload handles modular parts. A
   * furniture with a reference pattern returns its reference for both kinds of text.
   */
  private static String stresslessText(Configuration configuration, String str) {
    if (configuration.isModular()) {
      return null;
    }
    Furniture furniture = configuration.furniture();
    if (furniture.hasReferencePattern()) {
      return furniture.reference();
    }
    // Only descriptions are HTML and carry a PID line. The nested stresslessReference call passes
    // "ref", so it recurses no further.
    boolean html = "desc".equals(str);
    boolean withPid = "desc".equals(str);
    String separator = html ? "<br/>" : "";
    Joiner joiner = Joiner.on(separator);
    String buildPIDString = withPid ? buildPIDString(stresslessReference(configuration), html) : null;
    String textOf;
    if (FurnitureClassifier.SOFA.equals(furniture.classifier)) {
      Accessory firstFoot = firstFoot(configuration, null);
      // These are the ids of the zones whose shades the first foot may override. Shades on these
      // zones count as foot colours.
      ArrayList<Long> overridableTargets = new ArrayList<>();
      if (firstFoot != null) {
        for (Zone zone : firstFoot.<Zone>overridableTargets(Modifiable.ModifiableType.SHADES)) {
          overridableTargets.add(Long.valueOf(zone.id()));
        }
      }
      // The HashSets drop duplicate colour texts, but the joined order follows hashing rather than
      // any sort.
      HashSet<String> mainAreaShades = new HashSet<>();
      HashSet<String> footShades = new HashSet<>();
      Iterator<Shade> iterator = configuration.shades().values().iterator();
      while (true) {
        if (!iterator.hasNext()) {
          break;
        }
        BasePart shade = iterator.next();
        BaseTarget parentTarget = (Zone) shade.parentTarget();
        // Shades with no zone, or on a non-overridable zone, go into neither set.
        if (parentTarget != null && parentTarget.overridable()) {
          if (overridableTargets.contains(parentTarget.id())) {
            footShades.add(textOf(shade, str));
          } else {
            mainAreaShades.add(textOf(shade, str));
          }
        }
      }
      // The main item text comes from the collection's furniture, else from the first level-1
      // accessory, else from the base furniture.
      if (configuration.hasCollection()) {
        textOf = textOf(configuration.furniture(true), str);
      } else {
        Accessory firstAccessoryWithLevel = firstAccessoryWithLevel(configuration, 1);
        if (firstAccessoryWithLevel != null) {
          textOf = textOf(firstAccessoryWithLevel, str);
        } else {
          textOf = textOf(furniture, str);
        }
      }
      // Blocks appear in this order: main item, PID, main colours, then the foot item and foot
      // colours only if a foot was found. A reference with item "A", colours {"X"} and no foot is
      // "AX".
      StringBuilder builder = new StringBuilder(20);
      builder.append(buildMainItemString(textOf, html));
      if (withPid) {
        builder.append(buildPIDString);
      }
      builder.append(buildMainColorString(joiner.join(mainAreaShades), html));

      if (firstFoot != null) {
        builder.append(buildFootString(textOf(firstFoot, str), html));

        builder.append(buildFootColorString(joiner.join(footShades), html));
      }
      return builder.toString();
    }
    // else !SOFA
    // Remove non-overridable shades.
    BasePart firstAccessoryWithLevel2 = firstAccessoryWithLevel(configuration, 2);
    if (firstAccessoryWithLevel2 != null) {
      // The shades are copied into a new list, so removing unwanted ones leaves the
      // configuration's own collection untouched.
      ArrayList<Shade> shades =
          new ArrayList<>(configuration.shadesOnParent(firstAccessoryWithLevel2.relationship().id()));
      Iterator<Shade> iterator2 = shades.iterator();
      while (iterator2.hasNext()) {
        BaseTarget parentTarget2 = (Zone) iterator2.next().parentTarget();
        if (parentTarget2 == null || !parentTarget2.overridable()) {
          iterator2.remove();
        }
      }
      Collections.sort(shades, shadeSorter());
      // The first occurrence is kept after sorting: colour texts "Grey", "Grey", "Black" give
      // "Grey<br/>Black" in a description and "GreyBlack" in a reference.
      ArrayList<String> uniqueColors = new ArrayList<>();
      Iterator<Shade> iterator3 = shades.iterator();
      while (iterator3.hasNext()) {
        String textOf2 = textOf(iterator3.next(), str);
        if (!uniqueColors.contains(textOf2)) {
          uniqueColors.add(textOf2);
        }
      }
      StringBuilder builder2 = new StringBuilder(20);
      builder2.append(buildMainItemString(textOf(firstAccessoryWithLevel2, str), html));
      if (withPid) {
        builder2.append(buildPIDString);
      }
      builder2.append(buildMainColorString(joiner.join(uniqueColors), html));
      return builder2.toString();
    }
    return null;
  }

  /**
   * A missing furniture description becomes "", so buildString drops that block. References are
   * returned as they are.
   */
  private static String textOf(Furniture furniture, String str) {
    if ("desc".equals(str)) {
      String description = furniture.description();
      return description == null ? "" : description;
    }
    return furniture.reference();
  }

  public static String stresslessDescription(Accessory accessory) {
    return stresslessText(accessory, "desc");
  }

  public static String stresslessReference(Accessory accessory) {
    return stresslessText(accessory, "ref");
  }

  private static String textOf(BasePart basePart, String str) {
    if ("desc".equals(str)) {
      return basePart.description();
    }
    return basePart.reference(false,true, false);
  }

  /**
   * Only modular accessories get text. The foot is searched among the accessories whose parent is
   * this accessory's relationship id.
   */
  private static String stresslessText(Accessory accessory, String str) {
    Configuration configuration = accessory.configuration();
    if (!accessory.isModular()) {
      return null;
    }
    long parentId = accessory.relationship().id();
    Accessory firstFoot = firstFoot(configuration, parentId);
    HashSet footTargetIds = new HashSet();
    ArrayList mainColors;
    // The foot's own shades on overridable zones become the foot colour list, held in mainColors.
    // Their zone ids mark which of this accessory's shades lie on foot zones.
    if (firstFoot != null) {
      mainColors = new ArrayList<>(configuration.shadesOnParent(firstFoot.relationship().id()));
      Iterator footIterator = mainColors.iterator();
      while (footIterator.hasNext()) {
        BaseTarget parentTarget = (Zone) ((Shade) footIterator.next()).parentTarget();
        if (parentTarget == null || !parentTarget.overridable()) {
          footIterator.remove();
        } else {
          footTargetIds.add(parentTarget.id());
        }
      }
    } else {
      mainColors = new ArrayList<>();
    }
    // For this accessory's shades, non-overridable ones are dropped and those on a foot zone move
    // to footShades. The rest stay as main colours.
    ArrayList<Shade> shades = new ArrayList<>(configuration.shadesOnParent(parentId));
    ArrayList<Shade> mainZoneShades = new ArrayList<>();
    ArrayList<Shade> footShades = new ArrayList<>();
    Iterator<Shade> iterator = shades.iterator();
    while (iterator.hasNext()) {
      Shade shade = iterator.next();
      BaseTarget parentTarget2 = (Zone) shade.parentTarget();
      if (parentTarget2 == null || !parentTarget2.overridable()) {
        iterator.remove();
      } else if (footTargetIds.contains(parentTarget2.id())) {
        footShades.add(shade);
        iterator.remove();
      } 
    }
    ArrayList<Shade> shades3 = shades;
    ArrayList<Shade> shades2 = mainColors;
    // All three lists get the same zone-then-shade order before deduplication.
    Collections.sort(shades3, shadeSorter());
    Collections.sort(shades2, shadeSorter());
    Collections.sort(footShades, shadeSorter());
    // These lists drop repeated colour texts, keeping the first-seen order.
    ArrayList<String> uniqueShades1 = new ArrayList<>();
    ArrayList<String> uniqueShades2 = new ArrayList<>();
    ArrayList<String> uniqueShades3 = new ArrayList<>();
    Iterator<Shade> mainIterator = shades3.iterator();
    while (mainIterator.hasNext()) {
      String textOf1 = textOf(mainIterator.next(), str);
      if (!uniqueShades1.contains(textOf1)) {
        uniqueShades1.add(textOf1);
      }
    }
    Iterator<Shade> footAccessoryIterator = shades2.iterator();
    while (footAccessoryIterator.hasNext()) {
      String textOf2 = textOf(footAccessoryIterator.next(), str);
      if (!uniqueShades2.contains(textOf2)) {
        uniqueShades2.add(textOf2);
      }
    }
    Iterator<Shade> footShadesIterator = footShades.iterator();
    while (footShadesIterator.hasNext()) {
      String textOf3 = textOf(footShadesIterator.next(), str);
      if (!uniqueShades3.contains(textOf3)) {
        uniqueShades3.add(textOf3);
      }
    }
    StringBuilder itemString = new StringBuilder(20);
    boolean isDesc = "desc".equals(str);
    boolean withPid = "desc".equals(str);
    // Output is the main item, the PID line (descriptions only) and the main colours. With a foot,
    // it then adds the foot item, the foot's colours, and a further main-color block listing this
    // accessory's shades on foot zones.
    itemString.append(buildMainItemString(textOf(accessory, str), isDesc));
    if (withPid) {
      // The reference overload passes "ref", so this nested call adds no further PID line.
      itemString.append(buildPIDString(stresslessReference(accessory), isDesc));
    }
    String newline = isDesc ? "<br/>" : "";
    Joiner joiner = Joiner.on(newline);
    itemString.append(buildMainColorString(joiner.join(uniqueShades1), isDesc));
    if (firstFoot != null) {
      itemString.append(buildFootString(textOf(firstFoot, str), isDesc));
      itemString.append(buildFootColorString(joiner.join(uniqueShades2), isDesc));
      itemString.append(buildMainColorString(joiner.join(uniqueShades3), isDesc));
    }
    return itemString.toString();
  }
}
