/*
 * Turns server payloads into database rows or enriched objects for a reactive stream: apply
 * switches on the kind fixed by whichever constructor built the mapper. Kinds 0 and 1 turn an
 * override map into one accessory_location or accessory_zone row, 2 and 3 turn photo or video
 * version maps into photo_versions or video_versions rows, 4 hands a list to an ObjectListMapper,
 * 5 builds a refresh_dates row, and 6 attaches loaded children to a category. When an enum lookup
 * throws IllegalArgumentException, the result carries the table name with an empty row list
 * instead.
 */
package mapping;

import app.translate.TranslatedDataSource;

import io.reactivex.functions.Function;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import com.talrerel.osmose.core.model.enums.TargetOverrideType;
import com.talrerel.osmose.core.model.enums.documents.FileableType;
import com.talrerel.osmose.core.model.enums.documents.ItemOrientation;
import com.talrerel.osmose.core.model.objects.server.Category;
import com.talrerel.osmose.core.model.objects.server.Date;

import media.PhotoVersionMapper;
import media.VideoVersionMapper;

import java.util.ArrayList;
import java.util.List;

import formatting.ElementNameGetter;

import kotlin.jvm.internal.Intrinsics;

import listing.ObjectListMapper;

import database.records.MappingResult;
import database.records.ParameterMap;
import database.records.RecordBuilder;
import database.records.TableRefresher;
import catalog.CategoryChildrenLoader;

@SuppressWarnings("rawtypes")
public final class ResponseMapper implements Function {
  /**
   * Selects the branch in apply; only the constructors set it, to 0 through 6, and any value
   * outside 0 to 5 falls through to the category branch.
   */
  public final int kind;
  /**
   * Holds the collaborator matching the kind; apply casts it back to that type, so kind and target
   * type must agree or the cast fails.
   */
  public final Object target;

  @Override
  public final Object apply(final Object input) {
    switch (this.kind) {
      case 0:
        {
          AnalyticsEvents events = (AnalyticsEvents) this.target;
          ParameterMap locationOverride = (ParameterMap) input;
          Intrinsics.checkNotNullParameter(events, "");
          RecordBuilder record = new RecordBuilder();
          ArrayList<RecordBuilder> records = new ArrayList<>();
          TranslatedDataSource.Factory factory = TranslatedDataSource.Factory;
          Intrinsics.checkNotNullExpressionValue(locationOverride, "locationOverride");
          // Translatable fields (name, guidance, config_target) are read through this lookup over
          // the same map, while ids are read from the map directly.
          TranslatedDataSource.TranslationLookup translations =
              factory.create(locationOverride, null, false);
          String objectType;
          try {
            // An unrecognised modelable_type makes safeFromValue throw; catching it returns an
            // empty row list for the table, so the override is dropped and apply still returns
            // normally.
            objectType = TargetOverrideType.safeFromValue(locationOverride.getString("modelable_type"));
          } catch (IllegalArgumentException e) {
            return new MappingResult("accessory_location", CollectionsKt.emptyList());
          }
          Long id = locationOverride.getLong("id");
          // _id is the override's own id; object_id and object_type point at the overridden model,
          // and target_id at the location.
          record.longs.put("_id", id);
          Long objectId = locationOverride.getLong("modelable_id");
          record.longs.put("object_id", objectId);
          record.putString("object_type", objectType);
          Long targetId = locationOverride.getLong("accessorization_location_id");
          record.longs.put("target_id", targetId);
          record.putString("name", translations.getStringOrNull("name"));
          record.putString("guidance", translations.getStringOrNull("guidance"));
          String configTarget = translations.getStringOrNull("config_target");
          List configParts;
          String joinedConfigTarget;
          // A null config_target stores null; otherwise each split part is passed through
          // ElementNameGetter and the parts are joined with "|", with no prefix or suffix, and a
          // limit of -1 means nothing is cut off with "...".
          if (configTarget != null
              && (configParts = StringsKt.split(configTarget, new char[]{}, false, 0)) != null) {
            joinedConfigTarget =
                CollectionsKt.joinToString(
                    configParts, "|", "", "", -1, "...", ElementNameGetter.INSTANCE);
          } else {
            joinedConfigTarget = null;
          }
          record.putString("config_target", joinedConfigTarget);
          // A missing is_visible_in_recap defaults to true and is stored under the short column
          // v_in_r.
          Boolean visibleInRecap = locationOverride.asBoolean("is_visible_in_recap", true);
          record.booleans.put("v_in_r", visibleInRecap);
          // Locations carry no rotation increment, so the column is written as an explicit null
          // double; zone rows in kind 1 fill it from the map as a float.
          record.doubles.put("rotation_increment", null);
          records.add(record);
          return new MappingResult("accessory_location", records);
        }
      case 1:
        {
          // Same flow as kind 0, except that rows go to accessory_zone, target_id comes from
          // zone_id, and rotation_increment is read from the map.
          ConfigurationController controller = (ConfigurationController) this.target;
          ParameterMap zoneOverride = (ParameterMap) input;
          Intrinsics.checkNotNullParameter(controller, "");
          RecordBuilder record = new RecordBuilder();
          ArrayList<RecordBuilder> records = new ArrayList<>();
          TranslatedDataSource.Factory factory = TranslatedDataSource.Factory;
          Intrinsics.checkNotNullExpressionValue(zoneOverride, "zoneOverride");
          TranslatedDataSource.TranslationLookup translations =
              factory.create(zoneOverride, null, false);
          String objectType;
          try {
            objectType = TargetOverrideType.safeFromValue(zoneOverride.getString("modelable_type"));
          } catch (IllegalArgumentException e) {
            return new MappingResult("accessory_zone", CollectionsKt.emptyList());
          }
          Long id = zoneOverride.getLong("id");
          record.longs.put("_id", id);
          Long objectId = zoneOverride.getLong("modelable_id");
          record.longs.put("object_id", objectId);
          record.putString("object_type", objectType);
          Long targetId = zoneOverride.getLong("zone_id");
          record.longs.put("target_id", targetId);
          record.putString("name", translations.getStringOrNull("name"));
          record.putString("guidance", translations.getStringOrNull("guidance"));
          String configTarget = translations.getStringOrNull("config_target");
          List configParts;
          String joinedConfigTarget;
          if (configTarget != null
              && (configParts = StringsKt.split(configTarget, new char[]{}, false, 0)) != null) {
            joinedConfigTarget =
                CollectionsKt.joinToString(
                    configParts, "|", "", "", -1, "...", ElementNameGetter.INSTANCE);
          } else {
            joinedConfigTarget = null;
          }
          record.putString("config_target", joinedConfigTarget);
          Float rotationIncrement = zoneOverride.getFloat("rotation_increment");
          record.floats.put("rotation_increment", rotationIncrement);
          Boolean visibleInRecap = zoneOverride.asBoolean("is_visible_in_recap", true);
          record.booleans.put("v_in_r", visibleInRecap);
          records.add(record);
          return new MappingResult("accessory_zone", records);
        }
      case 2:
        {
          PhotoVersionMapper mapper = (PhotoVersionMapper) this.target;
          ParameterMap photoVersion = (ParameterMap) input;
          Intrinsics.checkNotNullParameter(mapper, "");
          String fileableType;
          String orientation;
          try {
            String rawFileableType = photoVersion.getString("fileable_type");
            // Both enum fields are optional: a missing value stays null, but a present value that
            // safeFromValue rejects discards the whole version through the catch below.
            fileableType = rawFileableType == null ? null : FileableType.safeFromValue(rawFileableType);
            String rawOrientation = photoVersion.getString("orientation");
            orientation = rawOrientation == null ? null : ItemOrientation.safeFromValue(rawOrientation);
          } catch (IllegalArgumentException e) {
            return new MappingResult("photo_versions", CollectionsKt.emptyList());
          }
          ArrayList<RecordBuilder> records = new ArrayList<>();
          RecordBuilder record = new RecordBuilder();
          Long id = photoVersion.asLong("id");
          record.longs.put("_id", id);
          Long catalogId = photoVersion.asLong("catalog_id");
          record.longs.put("catalog_id", catalogId);
          record.putString("fileable_type", fileableType);
          Long fileableId = photoVersion.asLong("fileable_id");
          record.longs.put("fileable_id", fileableId);
          Long langId = photoVersion.getLong("lang_id");
          record.longs.put("lang_id", langId);
          record.putString("orientation", orientation);
          records.add(record);
          return new MappingResult("photo_versions", records);
        }
      case 3:
        {
          VideoVersionMapper mapper = (VideoVersionMapper) this.target;
          ParameterMap videoVersion = (ParameterMap) input;
          Intrinsics.checkNotNullParameter(mapper, "");
          String orientation;
          try {
            String rawOrientation = videoVersion.getString("orientation");
            orientation = rawOrientation == null ? null : ItemOrientation.safeFromValue(rawOrientation);
          } catch (IllegalArgumentException e) {
            return new MappingResult("video_versions", CollectionsKt.emptyList());
          }
          ArrayList<RecordBuilder> records = new ArrayList<>();
          RecordBuilder record = new RecordBuilder();
          Long id = videoVersion.asLong("id");
          record.longs.put("_id", id);
          Long catalogId = videoVersion.asLong("catalog_id");
          record.longs.put("catalog_id", catalogId);
          // Video versions reuse the photo_versions column layout: fileable_type is fixed to
          // "video" and video_id fills fileable_id.
          record.putString("fileable_type", "video");
          Long videoId = videoVersion.asLong("video_id");
          record.longs.put("fileable_id", videoId);
          Long langId = videoVersion.getLong("lang_id");
          record.longs.put("lang_id", langId);
          record.putString("orientation", orientation);
          records.add(record);
          return new MappingResult("video_versions", records);
        }
      case 4:
        {
          ObjectListMapper mapper = (ObjectListMapper) this.target;
          List list = (List) input;
          Intrinsics.checkNotNullParameter(mapper, "");
          Intrinsics.checkNotNullExpressionValue(list, "");
          // The mapper produces the result for the whole list; this branch only adapts the call.
          return mapper.mapObjects(list);
        }
      case 5:
        {
          TableRefresher refresher = (TableRefresher) this.target;
          Date date = (Date) input;
          Intrinsics.checkNotNullParameter(refresher, "");
          RecordBuilder record = new RecordBuilder();
          // Each call yields a single row pairing the refresher's table name with the server
          // date's timestamp.
          record.putString("table_name", refresher.tableName);
          Long timestamp = date.date;
          record.longs.put("timestamp", timestamp);
          return new MappingResult("refresh_dates", CollectionsKt.listOf(record));
        }
      default:
        {
          CategoryChildrenLoader loader = (CategoryChildrenLoader) this.target;
          Category category = (Category) input;
          Intrinsics.checkNotNullParameter(loader, "");
          // Children are loaded for the category's catalog and id and attached in place, and the
          // same Category instance is returned, so downstream stages see it mutated.
          category.addCategoryChildren(
              loader.loadChildren(category.catalog(), category, category.id(), false));
          return category;
        }
    }
  }

  /**
   * Each constructor fixes kind to match its target's type, which is how one class serves seven
   * mapping jobs.
   */
  public ResponseMapper(final AnalyticsEvents target) {
    this.kind = 0;
    this.target = target;
  }

  public ResponseMapper(final ConfigurationController target) {
    this.kind = 1;
    this.target = target;
  }

  public ResponseMapper(final PhotoVersionMapper target) {
    this.kind = 2;
    this.target = target;
  }

  public ResponseMapper(final VideoVersionMapper target) {
    this.kind = 3;
    this.target = target;
  }

  public ResponseMapper(final ObjectListMapper target) {
    this.kind = 4;
    this.target = target;
  }

  public ResponseMapper(final TableRefresher target) {
    this.kind = 5;
    this.target = target;
  }

  public ResponseMapper(final CategoryChildrenLoader target) {
    this.kind = 6;
    this.target = target;
  }
}
