/*
 * Packs many unrelated single-method callbacks into one class. Each instance carries an integer
 * kind fixed at construction, and each interface method switches on that kind to pick a helper.
 * The static constants are the ready-made instances that other code passes around as filters,
 * mappers, folds, loader factories or readers. If a method has no case for a kind, that kind falls
 * to the method's default branch, so using a constant through the wrong interface still runs, with
 * the default behavior.
 */
package app.visualization;

import app.command2.ModelSceneLoader;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.asset.EffectLoader;
import app.registry.LoaderRegistry;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import dimensions.DimensionSettings;
import filters.ObjectFilters;
import functional.Filters;
import functional.FoldHelpers;
import functional.Folds;
import functional.Mappers;
import geom.bounds.BoundingBox2;
import java.nio.ByteBuffer;
import loader.model.AccessorReader;
import loaders.DefaultLoader;
import loaders.SceneLoader;
import materials.MaterialLoader;
import meshes.MeshLoader;
import modelfilters.ModelFilters;
import models.ModelLoader;
import scene.SceneNode;

public final class DisplayFactory
    implements DimensionType.DisplayConstructor,
    Mappers.Mapper,
    Folds.FloatFolder,
    Filters.Filter,
    LoaderRegistry.LoaderFactory,
    AccessorReader.ComponentReader {
  /**
   * mapFloat uses this for every kind except 4. The value must be a Float.
   */
  private float addToSum(final float flatValue, final Object value) {
    return FoldHelpers.addFloat(flatValue, (Float) value);
  }

  /**
   * Ignores kind, so every instance builds a DefaultDimensionDisplay, not only
   * FURNITURE_DIMENSION_FACTORY.
   */
  @Override
  public BaseDimensionDisplay construct(
      final DimensionSettings settings,
      final Furniture2 object,
      final SceneNode viewport
  ) {
    return new DefaultDimensionDisplay(
        settings,
        object, viewport
    );
  }

  /**
   * Kind 4 folds dimension entries. Every other kind, such as FLOAT_SUM (14), adds the value as a
   * Float to the running total.
   */
  @Override
  public float mapFloat(
      final float flatValue, final Object value
  ) {
    switch (kind) {
      case 4:
        return DefaultDimensionDisplay.accumulate(flatValue, (DefaultDimensionDisplay.Entry) value);
      default:
        return addToSum(flatValue, value);
    }
  }

  /**
   * The value must match the cast of its case. Kinds 1, 2, 6 and the default take a BasicObj, kind
   * 3 takes a BoundingBox2, and kind 7 takes a Furniture2. Kind 1 is HAS_MEASURE_COMPONENT, which
   * FurnitureDimensionDisplay uses to pick objects that have a bounds component.
   */
  @Override
  public boolean matches(final Object value) {
    switch (kind) {
      case 1:
        return FurnitureDimensionDisplay.hasMeasureComponent((BasicObj) value);
      case 2:
        return DefaultDimensionDisplay.isMeasurable((BasicObj) value);
      case 3:
        return DefaultDimensionDisplay.isUsable((BoundingBox2) value);
      case 6:
        return ObjectFilters.isSelectable((BasicObj) value);
      case 7:
        return ModelSceneLoader.isNotARoom((Furniture2) value);
      default:
        return ModelFilters.hasModel((BasicObj) value);
    }
  }

  /**
   * Kind 5 turns a box into an entry. Every other kind, such as TO_ITEM (13), expects an
   * ObjectSet.ItemHandle.
   */
  @Override
  public Object apply(final Object value) {
    switch (kind) {
      case 5:
        return DefaultDimensionDisplay.toEntry((BoundingBox2) value);
      default:
        return ObjectSet.toItem((ObjectSet.ItemHandle) value);
    }
  }

  /**
   * Maps by number, not by constant name. Kind 8 gives a MeshLoader, 9 (TEXTURE_LOADER) an
   * EffectLoader, 10 the result of ModelLoader.create, 11 a MaterialLoader and 12 a SceneLoader.
   * Any other kind gives a DefaultLoader.
   */
  @Override
  public SynchronousAssetLoader<?, ?> createLoader(FileHandleResolver resolver, boolean option) {
    switch (kind) {
      case 8:
        return new MeshLoader(resolver, option);
      case 9:
        return new EffectLoader(resolver, option);
      case 10:
        return ModelLoader.create(resolver, option);
      case 11:
        return new MaterialLoader(resolver, option);
      case 12:
        return new SceneLoader(resolver, option);
      default:
        return new DefaultLoader(resolver, option);
    }
  }

  /**
   * Ignores kind and always reads a short at the given stride.
   */
  @Override
  public Number read(final ByteBuffer texture, final int stride) {
    return AccessorReader.readShort(texture, stride);
  }

  public static final DisplayFactory FURNITURE_DIMENSION_FACTORY = new DisplayFactory(0);
  public static final DisplayFactory HAS_MEASURE_COMPONENT = new DisplayFactory(1);
  public static final DisplayFactory IS_MEASURABLE_OBJECT = new DisplayFactory(2);
  public static final DisplayFactory IS_USABLE_BOX = new DisplayFactory(3);
  public static final DisplayFactory ACCUMULATE_ENTRY = new DisplayFactory(4);
  public static final DisplayFactory BOX_TO_ENTRY = new DisplayFactory(5);
  public static final DisplayFactory IS_SELECTABLE = new DisplayFactory(6);
  public static final DisplayFactory MODEL_LOADER = new DisplayFactory(8);
  public static final DisplayFactory TEXTURE_LOADER = new DisplayFactory(9);
  public static final DisplayFactory NEW_LOADER = new DisplayFactory(10);
  public static final DisplayFactory MATERIAL_LOADER = new DisplayFactory(11);
  public static final DisplayFactory SCENE_LOADER = new DisplayFactory(12);
  public static final DisplayFactory TO_ITEM = new DisplayFactory(13);
  public static final DisplayFactory FLOAT_SUM = new DisplayFactory(14);
  public static final DisplayFactory HAS_MODEL = new DisplayFactory(15);
  public static final DisplayFactory DEFAULT_LOADER = new DisplayFactory(16);
  /** Kind 16 under the name the float reductions fold with. */
  public static final DisplayFactory DIMENSION_FACTORY_16 = DEFAULT_LOADER;
  public static final DisplayFactory SHORT_READER = new DisplayFactory(17);

  /**
   * Picks the branch in each switch. It is set once in the constructor.
   */
  public final int kind;

  public DisplayFactory(final int kind) {
    this.kind = kind;
  }
}
