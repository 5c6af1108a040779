/*
 * Parses a JSON model description into ModelData holding anchor groups and points of interest.
 * load reads the optional anchor object into male and female Source entries and the optional poi
 * object into information and configuration points. Each entry is filled through readLocations
 * and, in most cases, readTransform. readTransform turns each POSITION by flippedOrientation and
 * each ROTATION by baseOrientation, the two static quaternions set up by the static block. Absent
 * anchor, poi, information or configuration sections are skipped.
 */
package app.loader;

import anchor.AnchorGroup;
import anchor.Source;
import collection.ArrayList2;
import container.ListPair;
import java.util.Objects;
import json.Expressions;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import app.gfx.AssetLoader;
import app.panel.LocationSet;
import app.modeldata.ModelData;
import poi.AnchorPoi;
import poi.InformationPoi;
import task.AssetLoadTask;
import track.Track;
import vec4.Quaternion2;
import math.Vector32;

public class AnchorModelLoader extends Errors {

  /**
   * Built equal to flippedOrientation and conjugated once in the static block, so after class
   * initialisation it holds the conjugate of flippedOrientation.
   */
  public static final Quaternion2 baseOrientation =
      new Quaternion2(Vector32.REFERENCE_AXIS, -90.0f);
  public static final Quaternion2 flippedOrientation =
      new Quaternion2(Vector32.REFERENCE_AXIS, -90.0f);

  static {
    baseOrientation.conjugate();
  }

  public AnchorModelLoader() {
    // The decoder handed to the base returns its ModelData input unchanged, as load already builds
    // the complete ModelData.
    super((ModelDecoder<ModelData, ModelData>) AnchorModelLoader::identity);
  }

  public static ModelData identity(ModelData d, AssetLoader m) {
    return d;
  }

  @Override
  public Object load(AssetLoadTask task) {
    JsonObject json = Expressions.parse((String) task.content).asObject();
    ModelData modelData = new ModelData(task);
    // Stays null when the document has no anchor object, and is stored as is in modelData.anchors.
    AnchorGroup source = null;
    JsonObject maleObj;
    JsonValue femaleAry;

    JsonValue anchor = json.get("anchor");
    if (anchor != null && anchor instanceof JsonObject) {
      source = new AnchorGroup();
      maleObj = anchor.asObject();
      JsonValue male = maleObj.get("male");
      // Either an array of male objects or a single male object reaches this block.
      if (male != null && (male instanceof JsonObject || male instanceof JsonArray)) {
        if (male instanceof JsonArray) {
          // Each array element gets its locations, its transform and an optional SYMMETRY triple.
          for (JsonValue mNode : male.asArray()) {
            Source mat = new Source("male", "male", readLocations(mNode.asObject()));
            readTransform(mNode.asObject(), mat);
            JsonValue symmetry = mNode.asObject().get("SYMMETRY");
            if (symmetry != null) {
              mat.symmetry.set(NodeValues.getFloatAt(symmetry, 0), NodeValues.getFloatAt(symmetry, 1),
                  symmetry.asArray().get(2).asFloat());
            }
            source.males.add(mat);
          }
        } else if (male instanceof JsonObject) {
          Source mat = new Source("male", "male", readLocations(male.asObject()));
          source.males.add(mat);
        }
      }
      femaleAry = anchor.asObject().get("female");
      if (femaleAry != null && femaleAry instanceof JsonArray) {
        for (JsonValue fNode : femaleAry.asArray()) {
          JsonObject fObj = fNode.asObject();
          // Female entries must carry id and name strings, while both male branches use the fixed
          // id and name "male".
          Source mat = new Source(fObj.get("id").asString(), fObj.get("name").asString(),
              readLocations(fObj));
          readTransform(fObj, mat);
          JsonValue symmetry = fObj.get("SYMMETRY");
          // Unlike the male branch, SYMMETRY is applied here only when it is an array.
          if (symmetry != null && symmetry instanceof JsonArray) {
            mat.symmetry.set(NodeValues.getFloatAt(symmetry, 0), NodeValues.getFloatAt(symmetry, 1),
                symmetry.asArray().get(2).asFloat());
          }
          source.females.add(mat);
        }
      }
    }
    modelData.anchors = source;
    // first collects InformationPoi entries and second AnchorPoi entries, as the casts below
    // require.
    ListPair moodboardPois = new ListPair(4);
    JsonValue poiValue = json.get("poi");
    JsonObject poiObj;
    if (poiValue != null && poiValue instanceof JsonObject) {
      poiObj = poiValue.asObject();
      JsonValue informationValue = poiObj.get("information");
      if (informationValue != null && informationValue instanceof JsonArray) {
        for (JsonValue informationNode : informationValue.asArray()) {
          ArrayList2<InformationPoi> informations =
              (ArrayList2<InformationPoi>) moodboardPois.first;
          JsonObject informationNodeObj = informationNode.asObject();
          InformationPoi info =
              new InformationPoi(informationNodeObj.get("id").asString(),
                  informationNodeObj.get("name").asString());
          readTransform(informationNodeObj, info);
          informations.add(info);
        }
      }
      JsonValue configurationPoiValue = poiObj.get("configuration");
      if (configurationPoiValue != null && configurationPoiValue instanceof JsonArray) {
        for (JsonValue configurationPoiNode : configurationPoiValue.asArray()) {
          ArrayList2<AnchorPoi> configurationPois = (ArrayList2<AnchorPoi>) moodboardPois.second;
          JsonObject configurationPoiObj = configurationPoiNode.asObject();
          ArrayList2<String> anchorsId = new ArrayList2<>(16);
          // anchor_id is mandatory: requireNonNull throws NullPointerException when it is missing,
          // before the point is built.
          Objects.requireNonNull(configurationPoiObj.get("anchor_id"));
          // Accepts either an array of ids or a single id string.
          if (configurationPoiObj.get("anchor_id") instanceof JsonArray) {
            for (JsonValue jsonId : configurationPoiObj.get("anchor_id").asArray()) {
              anchorsId.add(jsonId.asString());
            }
          } else {
            anchorsId.add(configurationPoiObj.get("anchor_id").asString());
          }
          JsonValue shadePoiAttribute = configurationPoiObj.get("isShadePoi");
          // The point is a shade point when isShadePoi is true or when anchor_id was an empty
          // array; e.g. anchor_id [] with no isShadePoi still gives true.
          AnchorPoi poi =
              new AnchorPoi(configurationPoiObj.get("id").asString(),
                  configurationPoiObj.get("name").asString(), shadePoiAttribute != null && shadePoiAttribute
                  .asBoolean() || anchorsId.isEmpty(), false);
          readTransform(configurationPoiObj, poi);
          poi.anchorIds.addAll(anchorsId);
          configurationPois.add(poi);
        }
      }
    }
    modelData.pois = moodboardPois;
    return modelData;
  }

  /**
   * Collects the strings of the optional location array; without that array the set is empty.
   */
  public final LocationSet readLocations(JsonObject materialObj) {
    LocationSet locations = new LocationSet(1);
    JsonValue locationNode = materialObj.get("location");
    if (locationNode != null) {
      for (JsonValue v : locationNode.asArray()) {
        String location = v.asString();
        ((ArrayList2) locations.values).add(location);
      }
    }
    return locations;
  }

  /**
   * POSITION and ROTATION are required arrays of three and four numbers; the read position is
   * multiplied by flippedOrientation and the read rotation by baseOrientation's components.
   */
  public final void readTransform(JsonObject json, Track track) {
    JsonArray translation =
        json.get("POSITION").asArray();
    ((Vector32) track.position).set(translation.get(0).asFloat(), translation.get(1).asFloat(),
        translation.get(2).asFloat());
    ((Vector32) track.position).mul(flippedOrientation);
    JsonArray rotation =
        json.get("ROTATION").asArray();
    ((Quaternion2) track.rotation).set(rotation.get(0).asFloat(),
        rotation.get(1).asFloat(),
        rotation.get(2).asFloat(),
        rotation.get(3).asFloat());
    ((Quaternion2) track.rotation).mul(baseOrientation.x, baseOrientation.y, baseOrientation.z,
        baseOrientation.w);
  }
}
