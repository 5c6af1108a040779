package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import com.talrerel.osmose.core.model.exceptions.InvalidConfigurationIdException;
import com.talrerel.osmose.core.model.interfaces.ConfigurationCreator;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget;
import com.talrerel.osmose.core.model.objects.server.BasePart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes configuration ids ({@link SplittedConfigurationId}): the reference of the
 * furniture, meta data tags (catalog id, style), then one part per "||" segment, tagged A for an
 * accessory, S for a shade or U when either may match, followed by the config target code and
 * the choice.
 */
public final class ConfigurationConverter {
  private static final String SEPARATOR = "||";
  private static final String ACCESSORY_TAG = "A";
  private static final String SHADE_TAG = "S";
  private static final String ANY_PART_TAG = "U";

  private ConfigurationConverter() {}

  /** How the choice of a part segment names the part. */
  public enum ConfigurationIdStyle {
    /** The choice is the id of the part. */
    CLASSIC("C"),
    /** The choice is the reference of the part. */
    SIMPLIFIED_MATCHING_REFERENCE("S2");

    public final String code;

    ConfigurationIdStyle(final String code) {
      this.code = code;
    }

    /** Null for an unknown code. */
    public static ConfigurationIdStyle unsafeFromCode(final String code) {
      for (final ConfigurationIdStyle style : values()) {
        if (style.code.equals(code)) {
          return style;
        }
      }
      return null;
    }
  }

  /** The segment of one target/choice pair, of either part kind: "U|target|choice". */
  public static String configurationIdOfPart(final String configTarget, final String configChoice) {
    return ANY_PART_TAG + "|" + configTarget + "|" + configChoice;
  }

  /** A configuration id of the given pairs, the choices being part references. */
  public static String configurationId(
      final long catalogReference,
      final String configurationReference,
      final List<ConfigurationPair> pairs) {
    final StringBuilder id = new StringBuilder(configurationReference);
    id.append(SEPARATOR).append(SplittedConfigurationId.buildCatalogIdTag(catalogReference));
    id.append(SEPARATOR)
        .append(SplittedConfigurationId.buildStyleTag(
            ConfigurationIdStyle.SIMPLIFIED_MATCHING_REFERENCE));
    for (final ConfigurationPair pair : pairs) {
      id.append(SEPARATOR).append(configurationIdOfPart(pair.configTarget, pair.configChoice));
    }
    return id.toString();
  }

  /**
   * Builds the configuration a configuration id describes: its furniture from the catalog and
   * reference, then each of its parts.
   *
   * @throws InvalidConfigurationIdException when the id names no catalog
   */
  public static Configuration readConfigurationId(
      final String configurationId,
      final ConfigurationCreator configurationCreator,
      final boolean isDefaultConfiguration) {
    final SplittedConfigurationId splitted = new SplittedConfigurationId(configurationId);
    if (splitted.catalogId == null) {
      throw new InvalidConfigurationIdException("No catalog in configuration id " + configurationId);
    }
    final Configuration configuration =
        configurationCreator.createConfiguration(
            splitted.catalogId, splitted.reference, null, isDefaultConfiguration);
    readPartsWithRetry(
        splitted.contentParts, configurationCreator, configuration, -1, splitted.style, false, false);
    finishFullyCreatedConfiguration(configurationCreator, configuration);
    return configuration;
  }

  /**
   * Puts the parts of the segments on the configuration. A part can add targets (an accessory
   * brings its own zones and locations), so the segments no target matched yet are read again
   * while a round still puts some part. With onlyOnModule, only instances of the module at
   * moduleIndexFromLeft are filled. Segments left unread are reported to the creator as a
   * non-fatal error, unless allowUnread.
   */
  static void readPartsWithRetry(
      final List<SplittedConfigurationIdPart> parts,
      final ConfigurationCreator configurationCreator,
      final Configuration configuration,
      final int moduleIndexFromLeft,
      final ConfigurationIdStyle style,
      final boolean onlyOnModule,
      final boolean allowUnread) {
    final List<SplittedConfigurationIdPart> pending = new ArrayList<>(parts);
    boolean progress = true;
    while (progress && !pending.isEmpty()) {
      progress = false;
      final Iterator<SplittedConfigurationIdPart> iterator = pending.iterator();
      while (iterator.hasNext()) {
        if (readPart(
            iterator.next(), configurationCreator, configuration, moduleIndexFromLeft, style,
            onlyOnModule)) {
          iterator.remove();
          progress = true;
        }
      }
    }
    if (!pending.isEmpty() && !allowUnread) {
      configurationCreator.onNonFatalError(
          new InvalidConfigurationIdException("Parts not found in configuration: " + pending));
    }
  }

  /**
   * True when the segment was put on at least one instance, or has nothing to put (a bare tag).
   */
  private static boolean readPart(
      final SplittedConfigurationIdPart part,
      final ConfigurationCreator configurationCreator,
      final Configuration configuration,
      final int moduleIndexFromLeft,
      final ConfigurationIdStyle style,
      final boolean onlyOnModule) {
    if (part.content.size() < 3) {
      return true;
    }
    final String targetCode = part.content.get(1);
    final String choice = part.content.get(2);
    final boolean shades = !ACCESSORY_TAG.equals(part.tag);
    final boolean accessories = !SHADE_TAG.equals(part.tag);

    boolean applied = false;
    for (final ConfigurableTarget target : configuration.targets.allTargets()) {
      if (target.isForShades ? !shades : !accessories) {
        continue;
      }
      if (!target.baseTarget.configTargets().contains(targetCode)) {
        continue;
      }
      final Modifiable.ModifiableType type =
          target.isForShades ? Modifiable.ModifiableType.SHADES : Modifiable.ModifiableType.ACCESSORIES;
      for (final PartInstance instance : new ArrayList<>(target.allInstances)) {
        final Modifiable parent =
            configuration.modifiableForInstanceId(instance.location().parentId, false);
        if (onlyOnModule
            && (parent == null
                || parent.moduleManager().moduleIndexFromLeft() != moduleIndexFromLeft)) {
          continue;
        }
        final PartToDisplay toDisplay =
            style == ConfigurationIdStyle.CLASSIC
                ? PartToDisplay.fromItemId(type, instance, parent, Long.parseLong(choice))
                : PartToDisplay.fromConfigChoice(type, instance, parent, choice);
        final BasePart<?, ?> created = configurationCreator.createPart(configuration, toDisplay);
        if (created != null) {
          configuration.storeDisplayedPart(created);
          applied = true;
        }
      }
    }
    return applied;
  }

  /** Hands the complete configuration to the creator to fill its data and announce it. */
  static void finishFullyCreatedConfiguration(
      final ConfigurationCreator configurationCreator, final Configuration configuration) {
    final List<Configuration> configurations = new ArrayList<>();
    configurations.add(configuration);
    configurationCreator.fillConfigurationData(configurations);
    configurationCreator.onConfigurationReady(configuration);
  }
}
