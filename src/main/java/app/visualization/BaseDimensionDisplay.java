/*
 * Draws a dimension overlay for furniture. It fits a bounding box around the measured objects and
 * turns the box into line meshes, plus an optional filled rectangle. It also places an on-screen
 * flip button that switches between the dimension style and the overall style. The shown subclass
 * fills boundingBox through collectBounds in its rebuildGeometry and then calls rebuildDisplay.
 * Geometry is rebuilt on construction, on every transform change of the root object (this class
 * listens to that transform), and on each flip. update moves the button and rebuilds the mesh
 * whenever the active style asks for it.
 */
package app.visualization;

import app.engine2.TextureLoader;
import app.scene4.Furniture2;
import app.visualization.objects.FlipButton;
import app.asset.AssetRequest;
import assetrefs.MeshModel;
import app.assets.AssetGateway;
import bounding.BoundsComponent;
import bounding.BoundsComponents;
import collection.ArrayList2;
import com.badlogic.gdx.math.Vector2;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;
import components.Attributes;
import components.ComponentRegistry;
import app.device.DeviceFlags;
import measures.ComponentKind;
import attributes.DimensionAttributes;
import dimensions.DimensionSettings;
import geom.bounds.BoundingBox2;
import app.gfx.ColorValue;
import input.InputManager;
import com.badlogic.gdx.math.Matrix4;
import measurement.Measurements;
import measurementkeys.Dimensions;
import measures.DimensionStyle;
import meshes.MeshPart;
import com.badlogic.gdx.math.Rectangle;
import app.util.MiscUtils;
import modelattrs.ModelAttribute;
import app.platform.DeviceInfo2;
import rendercomponents.MaterialComponent;
import rendercomponents.RenderComponents;
import scene.SceneNode;
import app.editor.PoiBounds;
import shapes.FilledRect;
import transform.TransformComponent;
import transform.TransformComponents;
import ui.ComponentType;
import ui.ScreenComponent;
import uiimage.ComponentTypes;
import util.signal.Consumer;
import color.Color4;
import vec4.Colors;
import com.badlogic.gdx.math.Vector3;
import visualization.labels.LabelledComposedObj;

public abstract class BaseDimensionDisplay extends LabelledComposedObj implements Consumer<Matrix4> {
  public final FlipButton overlay;
  public static boolean visible = false;
  public final SceneNode viewport;

  /**
   * Each display that gets a flip button acquires these shared requests once, and dispose matches
   * each acquire with one release.
   */
  public static final AssetRequest flipOverallTexture =
      TextureLoader.request("flip_2_horsTout.png");
  public static final AssetRequest flipNormalTexture =
      TextureLoader.request("flip_2_normal.png");

  public final DimensionSettings settings;
  public final Furniture2 rootObject;

  /**
   * Box around the measured objects. collectBounds resets and refills it, and rebuildDisplay,
   * computePoints, update and the label code read it.
   */
  public final BoundingBox2 boundingBox = new BoundingBox2();

  /**
   * Holds the optional filled rectangle, which each rebuildDisplay clears and refills.
   */
  public final SimpleObj dimensionObject = new SimpleObj(null);
  /**
   * Chooses whether rebuildDisplay, computePoints and update use dimensionStyle or overallStyle.
   * Only the flip button changes it.
   */
  public DimensionAttributes.Mode mode = DimensionAttributes.Mode.DIMENSION;

  /**
   * Listener for the flip button. It advances the mode and shows the hover texture while in
   * OVERALL and the normal texture otherwise. It then rebuilds so the new style shows at once. It
   * is registered only when overlay exists, so overlay is never null here.
   */
  private void toggleMode(final Void v) {
    mode = mode.next();
    final ComponentTypes t =
        (ComponentTypes) overlay.getComponent(ComponentType.IMAGE);
    t.source = ComponentTypes.TextureSource.of(new ComponentTypes.TextureSource(
        mode == DimensionAttributes.Mode.OVERALL ?
            overlay.hoverState :
            overlay.normalState));
    rebuildGeometry();
  }

  /**
   * rebuildGeometry runs before overlay is assigned and before any subclass field initializers
   * run. Overrides may rely only on settings, viewport, rootObject and the base class's own
   * initialized fields.
   */
  public BaseDimensionDisplay(final DimensionSettings settings, final Furniture2 object, final SceneNode viewport) {
    super(null, settings);
    this.settings = settings;
    this.viewport = viewport;

    // Measurements and the transform listener use the top-level parent, not the object passed in.
    rootObject = object.getRootParent();

    rebuildGeometry();

    final Measurements measurements = (Measurements) rootObject.getComponent(Dimensions.MEASUREMENTS);
    final Vector3 size = measurements.current.size;
    final Vector3 roomSize = measurements.getRoomSize();
    // Flip button only when both sizes are set and differ
    if (size.x == 0.0f || size.y == 0.0f || size.z == 0.0f || size.equals(roomSize) ||
        measurements.isDefaultSize(size) || measurements.isDefaultSize(roomSize)) {
      // overlay is final, so it stays null for this display's lifetime, and every later use checks
      // for null.
      overlay = null;
    } else {
      final AssetGateway assetGateway = DeviceFlags.getAssets();
      final ColorValue hoverState = (ColorValue) assetGateway.acquire(flipOverallTexture);
      final ColorValue normalState = (ColorValue) assetGateway.acquire(flipNormalTexture);
      overlay = new FlipButton(null, hoverState, normalState);
      // Textures are acquired only on this branch, and dispose releases them only when overlay exists.
      overlay.listeners.add(this::toggleMode);
    }
    final TransformComponent signal = (TransformComponent) rootObject.getComponent(
        TransformComponents.TRANSFORM);
    // The listener is added on rootObject, the same object dispose removes it from.
    signal.listeners.add(this);
  }

  /**
   * Skips items that have no bounds component, null bounds, or bounds that are invalid or empty.
   * The first usable item sets the box's transform and its origin (that item's center). The
   * corners of each usable item then extend the box. If no item is usable, the box is left as
   * reset() leaves it.
   */
  public void collectBounds(
      final Iterable<? extends BasicObj> items,
      final Matrix4 transform
  ) {
    boundingBox.reset();

    for (final BasicObj item : items) {
      final BoundsComponent bounds =
          (BoundsComponent) item.getComponent(
              BoundsComponents.BOUNDS
          );
      if (bounds == null) {
        continue;
      } else if (bounds.getBounds() == null) {
        continue;
      }
      final BoundingBox2 bb = bounds.getBounds();

      if (bb.isValid() && (!bb.isEmpty())) {
        if (!boundingBox.isValid()) {
          boundingBox.set(new Vector3(), new Vector3());
          boundingBox.setTransform(transform);
          boundingBox.setOrigin(bb.getCenter());
        }

        for (final Vector3 point : bb.getCorners()) {
          boundingBox.extend(point);
        }
      }
    }

  }

  public abstract void rebuildGeometry();

  /**
   * Drops this object's components and adds a fresh layer attribute plus a model built from the
   * active style's parts, so repeated rebuilds do not stack old models. It then colors the
   * material with settings.lineColor.
   */
  public void rebuildDisplay(final SceneNode view) {
    dimensionObject.remove();
    ComponentRegistry.removeAll(this);
    ComponentRegistry.addComponent(this, new Attributes.IntAttribute(ComponentKind.DIMENSION_LAYER));

    final DimensionStyle measure;
    if (mode == DimensionAttributes.Mode.DIMENSION){
      measure = settings.dimensionStyle;
    } else{
      measure = settings.overallStyle;
    }
    final ArrayList2<MeshPart> items = measure.buildParts(
        boundingBox, view
    );

    final MeshModel model = new MeshModel(
        "FurnitureDimensionDisplay", items);
    ComponentRegistry.addComponent(this, new ModelAttribute(model));
    ((MaterialComponent) getComponent(RenderComponents.MATERIAL)).getMaterial().color =
        settings.lineColor;

    dimensionObject.clearAll();
    // Filled styles get a rectangle spanning the box's x and z extents. It is placed at the box
    // center in x and z and at the box's maximum y.
    if (measure.isFilled()) {
      Vector3 size = boundingBox.getSize();
      Matrix4 transform = boundingBox.getTransform();
      Vector3 boundingBoxStart = boundingBox.getCenter();
      Vector3 boundingBoxEnd = boundingBox.getMax();
      transform.setTranslation(boundingBoxStart.x , boundingBoxEnd.y , boundingBoxStart.z);

      float height = size.x;
      float width = size.z;
      // The copy leaves the shared HIGHLIGHT color unchanged. Every channel, alpha included, is
      // scaled to 20%, so an alpha of 1.0 becomes 0.2.
      Color4 fillInColor = Colors.HIGHLIGHT.copy();
      fillInColor.set(
          fillInColor.r * 0.2f,
          fillInColor.g * 0.2f,
          fillInColor.b * 0.2f,
          fillInColor.a * 0.2f);
      final FilledRect filledIn = new FilledRect(height, width, transform, fillInColor);


      ComponentRegistry.addComponent(this.dimensionObject, filledIn);
    }
  }

  /**
   * Called by the root transform's listener list on each change. The matrix is ignored, and
   * geometry is recomputed from the current world transforms.
   */
  @Override
  public void accept(final Matrix4 matrix4) {
    rebuildGeometry();
  }

  /**
   * Undoes the constructor. It removes both scene objects and unregisters from the root transform
   * if that component still exists. It releases the two textures only if they were acquired.
   */
  @Override
  public void dispose() {
    super.dispose();
    dimensionObject.remove();
    if (overlay != null)
      overlay.remove();
    final TransformComponent signal = (TransformComponent) rootObject.getComponent(
        TransformComponents.TRANSFORM);
    if (signal != null)
      signal.listeners.remove(this);
    if (overlay != null) {
      final AssetGateway assetGateway = DeviceFlags.getAssets();
      assetGateway.release(flipOverallTexture);
      assetGateway.release(flipNormalTexture);
    }

  }

  @Override
  public BoundingBox2 getBoundingBox() {
    return boundingBox;
  }

  /**
   * Edges come from the same style that rebuildDisplay uses, so labels follow the current mode.
   */
  @Override
  public ArrayList2<BoundingBox2.Edge> computePoints(final SceneNode view) {
    final DimensionStyle measure;
    if (mode == DimensionAttributes.Mode.DIMENSION){
      measure = settings.dimensionStyle;
    } else{
      measure = settings.overallStyle;
    }
    return measure.computeEdges(
        boundingBox,
        view
    );
  }

  @Override
  public Furniture2 getRoot() {
    return rootObject;
  }


  @Override
  public void update(final SceneNode sceneNode) {
    // The label is laid out first. The button is only moved while InputManager is not busy.
    labelLayout.update(sceneNode, this);
    if (overlay != null) {
      if (!InputManager.busy) {
        final float screenHeight = ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight();

        final BoundingBox2 bounds = boundingBox;
        final Vector3 boxMin = sceneNode.project(
            bounds.getCenter());
        final Vector2 min = new Vector2(boxMin.x, boxMin.y);
        final Vector3 boxMax = sceneNode.project(
            bounds.getCorner());
        final Vector2 max = new Vector2(boxMax.x, boxMax.y);
        final float padding = 0.2f;
        // The screen vector from the projected center (held in boxMin) to the projected corner is
        // extended by 20%. A center of (100,100) and a corner of (200,150) give (220,160).
        max.add(max.cpy().sub(min).scl(padding));

        final float x = max.x;
        // y is flipped against the device screen height, and the clamp below flips it back against
        // the height of the hidden bounds.
        final float y = screenHeight - max.y;
        final int buttonSize = TextureLoader.buttonSize;
        final Rectangle screen = PoiBounds.hiddenBounds;
        final float screenWidth = screen.width;
        final float screenBottom = screen.height;
        final ScreenComponent position =
            (ScreenComponent) overlay.getComponent(ComponentType.IMAGE);
        final float size = buttonSize;
        // Keep the flip button inside the screen
        position.setPosition(
            Math.max(Math.min(x, screenWidth - size), 0.0f),
            Math.max(Math.min(screenBottom - y, screenBottom - size), 0.0f));
      }
    }
    // Rebuilds the mesh only when the active style's needsRebuild says so for this box and view.
    if ((mode == DimensionAttributes.Mode.DIMENSION ? settings.dimensionStyle : settings.overallStyle).needsRebuild(
        boundingBox, sceneNode
    )) {
      rebuildDisplay(sceneNode);
    }
  }
}
