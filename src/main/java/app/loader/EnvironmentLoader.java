/*
 * Builds a SceneDefinition from a parsed environment JSON object. load reads every cube texture
 * first, because hdri levels refer to them by index, then plain textures with the hdri block, then
 * directional and point lights. Each file path is the asset folder path joined with the value read
 * from JSON. Many optional fields fall back to defaults instead of failing.
 */
package app.loader;

import collection.ArrayList2;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import light.Light;
import app.params.AssetParams;
import params.ConfigParams;
import scene.SceneDefinition;
import task.AssetLoadTask;
import texture.CubeTexture;
import gltf.MaterialDef;
import color.Color4;
import math.Vector32;

public class EnvironmentLoader extends Errors {

  /**
   * Order must match the CubeTexture.Axis declaration order, since face i is stored under
   * Axis.values()[i].
   */
  public static final String[] cubeFaceKeys =
      {"Xneg", "Xpos", "Yneg", "Ypos", "Zneg", "Zpos"};
  /**
   * Read in this order from hdri.diffuseSH, so the coefficients of layer0 come first in
   * shCoefficients.
   */
  public static final String[] layerKeys =
      {"layer0", "layer1", "layer2"};
  /**
   * hdri level keys tried in order; a missing level is skipped, which shifts later levels down in
   * hdriLevels.
   */
  public static final String[] levelKeys =
      {"level0", "level1", "level2"};

  public EnvironmentLoader(ModelDecoder loader) {
    super(loader);
  }

  /**
   * Read asset scene configuration from asset file.
   */
  @Override
  public Object load(AssetLoadTask task) {
    SceneDefinition sceneData = new SceneDefinition(task);
    // task.params must be a ConfigParams; its path is the base of every texture file.
    AssetParams folderAsset = (ConfigParams) task.params;
    // A slash is added only when missing: path "env" gives "env/", and "env/" stays "env/".
    String materialPath =
        folderAsset.path + (folderAsset.path.endsWith("/") ? "" : "/");
    // Read first because read_textures resolves hdri levels by index into this list.
    ArrayList2<CubeTexture> cubeMaps =
        read_cubetexture(task, materialPath, (JsonObject) task.content);
    read_textures(sceneData, cubeMaps, materialPath, (JsonObject) task.content);
    read_directional(sceneData, (JsonObject) task.content);
    read_ponctual(sceneData, (JsonObject) task.content);
    return sceneData;
  }

  private ArrayList2<CubeTexture> read_cubetexture(
      AssetLoadTask task, String materialPath,
      JsonObject headerObj) {
    ArrayList2<CubeTexture> cubeMaps = new ArrayList2<>(16);
    JsonValue data = headerObj.get("cubeTextures");
    if (data != null) {
      for (JsonValue cubemapNode : data.asArray()) {
        JsonObject cubemapObj = cubemapNode.asObject();
        CubeTexture cubeMap = new CubeTexture(task);
        for (int i = 0; i < 6; ++i) {
          JsonValue faceValue = cubemapObj.get(cubeFaceKeys[i]);
          // A missing face key leaves that face path equal to the folder path alone.
          String media =
              materialPath + (faceValue != null ? faceValue.asString() : "");
          CubeTexture.Axis channel = CubeTexture.Axis.values()[i];
          cubeMap.faces.put(channel, media);
        }
        cubeMaps.add(cubeMap);
      }
    }
    return cubeMaps;
  }

  private void read_textures(SceneDefinition sceneData, ArrayList2<CubeTexture> cubeMaps,
                             String materialPath, JsonObject model) {
    JsonValue data = (model).get("textures");
    // Local growable array holding the MaterialDef textures in file order; size counts the filled
    // slots and bounds the lut index.
    Object[] elementData = new Object[16];
    int size = 0;
    if (data != null) {
      for (JsonValue eNode : data.asArray()) {
        MaterialDef texture = new MaterialDef();
        JsonValue uriValue = eNode.asObject().get("uri");
        String media =
            materialPath + (uriValue != null ? uriValue.asString() : "");
        texture.uri = media;
        // Growth example: once all 16 slots are full the array becomes max(8, 16 * 1.75) = 28
        // slots, with the existing entries copied over.
        if (size == elementData.length) {
          // Grow the array.
          int newSize = Math.max(8, (int) (size * 1.75f));
          Object[] temp =
              new Object[newSize];
          for (int index = 0, limit = Math.min(size, temp.length); index < limit; index++) {
            temp[index] = elementData[index];
          }
          elementData = temp;
          size = Math.min(size, elementData.length);
        }
        elementData[size++] = texture;
      }
    }
    JsonValue hdri = (model).get("hdri");
    if (hdri != null) {
      for (String levelKey : levelKeys) {
        JsonValue hdriLevelNode =
            hdri.asObject().get(levelKey);
        if (hdriLevelNode != null) {
          CubeTexture level;
          // The object form gives index (default 0), offset (default 0) and coeff (default 1); a
          // plain number is only the index and leaves the cube texture's offset and coefficient as
          // they were.
          if (hdriLevelNode instanceof JsonObject) {

            JsonValue indexValue = hdriLevelNode.asObject().get("index");
            // The level is the CubeTexture instance from cubeMaps itself, so offset and
            // coefficient are written onto that shared object.
            level = cubeMaps.get(indexValue != null ? indexValue.asInt() : 0);

            JsonValue offsetValue = hdriLevelNode.asObject().get("offset");
            level.offset = offsetValue != null ? offsetValue.asFloat() : 0;

            JsonValue coeffValue = hdriLevelNode.asObject().get("coeff");
            level.coefficient = coeffValue != null ? coeffValue.asFloat() : 1;
            sceneData.hdriLevels.add(level);
          } else {
            level = cubeMaps.get(hdriLevelNode.asInt());
            sceneData.hdriLevels.add(level);
          }
        }
      }
      JsonValue lutValue = hdri.asObject().get("lut");
      // lut defaults to texture 0; an index equal to or past the texture count throws
      // IndexOutOfBoundsException, e.g. lut 2 with two textures.
      int lutIndex = lutValue != null ? lutValue.asInt() : 0;
      if (lutIndex >= size) {
        throw new IndexOutOfBoundsException(
            "[InnerArray] : index : " + lutIndex + " is out of the array bound : " + size);
      }
      sceneData.lut = (MaterialDef) elementData[lutIndex];
      JsonValue diffuseSH = hdri.asObject().get("diffuseSH");
      if (diffuseSH != null) {
        for (String l : layerKeys) {
          // Each layer holds an array of three-number coefficients, each appended as one Vector32.
          for (JsonValue coeffNode : diffuseSH.asObject().get(l).asArray()) {
            Vector32 current =
                new Vector32(NodeValues.getFloatAt(coeffNode, 0),
                    NodeValues.getFloatAt(coeffNode, 1), NodeValues.getFloatAt(coeffNode, 2));
            sceneData.shCoefficients.add(current);
          }
        }
      }
    }
  }

  /**
   * Lights are read only when directionals is an array; direction and color are each optional per
   * light.
   */
  private void read_directional(SceneDefinition sceneData, JsonObject headerObj) {
    ArrayList2<Light.Directional> directionals = new ArrayList2<>(16);
    JsonValue data = headerObj.get("directionals");
    if (data != null && data instanceof JsonArray) {
      for (JsonValue sNode : data.asArray()) {
        Light.Directional source = new Light.Directional();
        JsonValue directionValue = sNode.asObject().get("direction");
        if (directionValue != null) {
          float directionX = NodeValues.getFloatAt(directionValue, 0);
          float directionY = NodeValues.getFloatAt(directionValue, 1);
          float directionZ = NodeValues.getFloatAt(directionValue, 2);
          source.coordinates.set(directionX, directionY, directionZ);
        }
        JsonValue colorValue = sNode.asObject().get("color");
        if (colorValue != null) {
          float colorR = NodeValues.getFloatAt(colorValue, 0);
          float colorG = NodeValues.getFloatAt(colorValue, 1);
          float colorB = NodeValues.getFloatAt(colorValue, 2);
          Color4 color = source.color;
          color.r = colorR;
          color.g = colorG;
          color.b = colorB;
          // Alpha is forced to 1 whatever the JSON holds, since only three components are read.
          color.a = 1.0f;
        }
        JsonValue followValue = sNode.asObject().get("followCamera");
        // followCamera defaults to false when absent.
        source.followCamera = followValue != null ? followValue.asBoolean() : false;
        directionals.add(source);
      }
    }
    sceneData.directionalLights.addAll(directionals);
  }

  /**
   * Same pattern as read_directional, except that position and color are used only when they are
   * arrays.
   */
  private void read_ponctual(SceneDefinition sceneData, JsonObject headerObj) {
    ArrayList2<Light.Ponctual> ponctual = new ArrayList2<>(16);
    JsonValue data = headerObj.get("ponctuals");
    if (data != null && data instanceof JsonArray) {
      for (JsonValue sNode : data.asArray()) {
        JsonObject sNodObj = sNode.asObject();
        Light.Ponctual source = new Light.Ponctual();
        JsonValue positionValue = sNodObj.get("position");
        if (positionValue != null && positionValue instanceof JsonArray) {
          float positionX = NodeValues.getFloatAt(positionValue, 0);
          float positionY = NodeValues.getFloatAt(positionValue, 1);
          float positionZ = NodeValues.getFloatAt(positionValue, 2);
          source.coordinates.set(positionX, positionY, positionZ);
        }
        JsonValue colorValue = sNodObj.get("color");
        if (colorValue != null && colorValue instanceof JsonArray) {
          float colorR = NodeValues.getFloatAt(colorValue, 0);
          float colorG = NodeValues.getFloatAt(colorValue, 1);
          float colorB = NodeValues.getFloatAt(colorValue, 2);
          Color4 color = source.color;
          color.r = colorR;
          color.g = colorG;
          color.b = colorB;
          color.a = 1.0f;
        }
        JsonValue followValue = sNodObj.get("followCamera");
        source.followCamera = followValue != null ? followValue.asBoolean() : false;
        ponctual.add(source);
      }
    }
    sceneData.pointLights.addAll(ponctual);
  }
}
