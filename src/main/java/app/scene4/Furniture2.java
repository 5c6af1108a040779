/*
 * Models a piece of furniture as a composed scene object that owns shadable model parts, anchor
 * and label markers, and accessories held one per named slot. Accessories are themselves
 * furniture, so the whole forms a tree whose root supplies the shared settings. Attaching goes
 * through attachAccessory, which picks a slot and hands off to placeAccessory. placeAccessory
 * queues the slot's previous occupant in the toKill map, poses the newcomer, re-seats the root on
 * the floor and lets placeMarkerFor move the slot's marker onto it; detachAccessory and
 * releaseSlot undo this. The slots and the accessories array are set together by
 * applyVisibilityAll, which must run before any attach: attachAccessory returns false while
 * accessories is null, and placement indexes that array by the slot's position among the anchors.
 */
package app.scene4;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Pickable;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Shadable;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import anchors.AnchorGroup;
import anchors.Source;
import app.editor.DebugFlags;
import app.editor.PoiState;
import app.editor.PoiUiConfig;
import app.poi.AbstractSelectableObj;
import app.poi.AnchorPoiObj;
import app.poi.InformationPoiObj;
import app.scene2.ObjectSet;
import app.scene2.RenderSettings;
import assets.Asset;
import app.asset.AssetRequest;
import app.attribute.AttributeComponent;
import app.material.FloatMaterialAttribute;
import app.material.MaterialAttributes;
import attributes.ModelAttribute;
import attributes.ModelAttributes;
import collection.ArrayList2;
import app.color.ColorSource;
import components.ComponentFactory;
import components.ComponentRegistry;
import configs.PoiConfigs;
import measurementkeys.Dimensions;
import measures.ComponentKind;
import app.error.ExecutionException2;
import failures.SourcedException;
import geom.bounds.BoundingBox2;
import labels.LabelRef;
import app.panel.LocationSet;
import materials.MaterialUsage;
import matrix.Matrix42;
import physics.Collider;
import textures.TextureCombo;
import measurement.Measurements;
import poiconfig.AnchorPoi;
import poiconfig.InformationPoi;
import postload.PostLoadItem;
import requests.RequestTree;
import vec4.Quaternion2;
import setup.FurnitureSettings;
import transform.TransformComponent;
import transform.Transforms;
import math.Vector32;
import zones.ZoneComponent;
import zones.Zones;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the furniture tree: the root is the placed furniture and every descendant furniture is
 * an accessory attached through a slot of its parent.
 */
public class Furniture2 extends ComposedObj implements PostLoadItem {
	/**
	 * Base of the furniture errors; each one reports Furniture2 as its source class and keeps the
	 * cause.
	 */
	public static class FurnitureException extends SourcedException {
		public FurnitureException(final String message, final Throwable cause) {
			super(Furniture2.class, message, cause);
		}

		public static final class CreationException extends FurnitureException {
			/**
			 * For a furniture named "sofa" with id 42 the message reads "An error occurred during
			 * the creation of the Furniture sofa_42::[42]:", because getName() already carries the
			 * id suffix added by the constructor.
			 */
			public CreationException(final Furniture2 furniture, final Throwable cause) {
				super("An error occurred during the creation of the Furniture " + furniture.getName() + "::[" + furniture.furnitureId + "]:", cause);
			}
		}

		public static final class ShadeException extends FurnitureException {
			/**
			 * Names the shade asset by its name field and the furniture by its numeric id only.
			 */
			public ShadeException(final Asset shade, final Furniture2 furniture, final Throwable cause) {
				super("An error occured when applying the shade \"" + shade.name + "\" on furniture " + furniture.furnitureId + ":", cause);
			}
		}
	}

	/**
	 * Kinds of furniture, each with two flags: the four floor coverings are flagged as flooring
	 * and only FOOT has accessories that imply motion.
	 */
	public enum FurnitureType {
		UNDEFINED(false, false),
		ARMCHAIR(false, false),
		SOFA(false, false),
		TABLE(false, false),
		CHAIR(false, false),
		CARPET(true, false),
		PARQUET(true, false),
		ROOLS(true, false),
		TILES(true, false),
		ARMREST(false, false),
		FOOT(false, true),
		SEAT(false, false);

		/**
		 * Together with a room root and a model, this flag makes addCropMask cut the model and its
		 * "fakefloor" children instead of using the superclass behaviour.
		 */
		public final boolean isFlooring;
		/**
		 * Read by placeAccessory while rendering is paused to decide whether the new or the
		 * replaced accessory shifts the furniture vertically, and by isMotionFurniture.
		 */
		public final boolean accessoryImpliesMotion;

		private FurnitureType(final boolean isFlooring, final boolean accessoryImpliesMotion) {
			this.isFlooring = isFlooring;
			this.accessoryImpliesMotion = accessoryImpliesMotion;
		}
	}

	/**
	 * Used by the id lookups below; -1 is reserved by findFurnitureById and detachAccessory to
	 * mean "this furniture" or "any furniture".
	 */
	public final long furnitureId;
	public final LocationSet ids = new LocationSet(0);
	/** The same toolbar flags as {@link #ids}, under the name the POI controller reads them by. */
	public final LocationSet locations = ids;
	public final FurnitureType type;
	public final FurnitureSettings settings;
	/**
	 * Set by setModel and cleared by remove; the selection, crop and centering methods check it
	 * for null before use.
	 */
	public SimpleObj model;
	/** List of models */
	public ArrayList2<Model3D.ModelConfiguration> models;
	/** List of accessories, one accessory by slot */
	public Array<ItemUpdate> accessories;
	/** Accessories slots array */
	public AnchorGroup slots = new AnchorGroup();
	/** Gives the furniture the slots its anchors file defines (see {@code ModelData.resolve}), each free for an accessory; none for null. */
	public void setSlots(final AnchorGroup slots) { applyVisibilityAll(slots); }
	/** Its accessories by slot, under the model loader's name: the same array as {@link #accessories}. */
	public Array<ItemUpdate> attachPoints;
	/** Which of its boxes its collisions are tested with (the loader asks for the world box of precise models). */
	public Collider.BoundingBoxMode precision = Collider.BoundingBoxMode.LOCALBOUNDINGBOX_INTERSECTION;

	/**
	 * Only stores the mode; nothing in this class reads it back.
	 */
	public void setPrecision(final Collider.BoundingBoxMode precision) { this.precision = precision; }
	public int selectedIndex;
	/**
	 * Only anchored pieces take part in the room collision test of placeAccessory, both as the new
	 * accessory and as the pieces it is tested against.
	 */
	public boolean anchored;

	/**
	 * Reference point of the shadable children's box, in local space
	 */
	public final Vector32 localBox = new Vector32(0.0f);

	/**
	 * localBox transformed by the current matrix
	 */
	public final Vector32 worldBox = new Vector32(0.0f);
	/** Its flooring is cut to the room (see {@link #enableCropEffect()}). */
	public boolean cropEffect = true;

	/** Temp confs */
	public final PoiConfigs pendingConfigs = new PoiConfigs(4);

	/**
	 * True when the marker's config lists the accessory's parent anchor name; an accessory whose
	 * parentAnchor is null matches only a config that contains null.
	 */
	public static boolean isAccessoryAttached(final ItemUpdate a, final AnchorPoiObj cursorIb) {
		return cursorIb.config.ids.contains(a.parentAnchor);
	}

	/**
	 * Settings always come from the root, so every accessory behaves under the root's room flag
	 * and selection rules rather than its own settings field.
	 */
	public FurnitureSettings getSettings() {
		return getRootParent().settings;
	}

	/**
	 * The scene name gets the id appended, so name "sofa" with id 42 becomes "sofa_42".
	 */
	public Furniture2(final Furniture2 parent, final long furnitureId, final String name, final FurnitureType type, final FurnitureSettings settings) {
		super(parent);
		setName(name + "_" + furnitureId);
		this.furnitureId = furnitureId;
		this.type = type;
		this.settings = settings;
		// The transform component must exist at construction; its listener keeps worldBox in step
		// with every new matrix through applyMatrix.
		final TransformComponent transformComponent = (TransformComponent) getComponent(Transforms.TYPE);
		transformComponent.listeners.add(this::applyMatrix);
	}

	/** A furniture built from a part (a loader's): its name and type as the part's options give them, its settings as its handle does. */
	public Furniture2(final Furniture2 parent, final long furnitureId, final Model3D.Transform transform, final Model3D.Options options, final app.model.ModelHandle handle) { this(parent, furnitureId, options.name(), app.model.ModelHandle.typeOf(options.furnitureType()), handle.settings()); }

	@Override
	public Furniture2 getParent() {
		// The cast requires every parent in this tree to be a Furniture2; any other parent type
		// throws ClassCastException.
		return (Furniture2) super.getParent();
	}

	@Override
	public Furniture2 getRootParent() {
		return (Furniture2) super.getRootParent();
	}

	/**
	 * The test uses the root's settings, so an accessory of a room returns itself, not the root.
	 */
	public Furniture2 asRoom() {
		return getSettings().room ? this : null;
	}

	/** The furniture itself when it is the room, null otherwise (see {@link #asRoom()}). */
	public Furniture2 asRoomOrNull() {
		return asRoom();
	}

	/**
	 * Compares by identity and looks only at direct children, so markers of nested accessories are
	 * not found here.
	 */
	public AnchorPoiObj findPoiFor(final ItemUpdate accessory) {
		for (final BasicObj element : getComposedChildren()) {
			if (element instanceof AnchorPoiObj) {
				final AnchorPoiObj poi = (AnchorPoiObj) element;
				if (poi.accessory == accessory) {
					return poi;
				}
			}
		}
		return null;
	}

	/**
	 * Extends by the world boxes of shadable children and recursively by the external boxes of
	 * accessories that are not detached; other children and detached accessories do not widen the
	 * result.
	 */
	@Override
	public BoundingBox2 getExternalModelBB() {
		final BoundingBox2 box2 = new BoundingBox2();
		// Resets the new box with inf() before the first extension; with no qualifying child the
		// box is returned in that reset state.
		box2.inf();
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Shadable) {
				box2.ext(pickable.getWorldBoundingBox());
			} else if ((pickable instanceof ItemUpdate) && !((ItemUpdate) pickable).detached) {
				box2.ext(pickable.getExternalModelBB());
			}
		}
		return box2;
	}

	/**
	 * @return {@link BoundingBox2} : a box containing the object bounding boxes of this instance's shadable children
	 */
	public BoundingBox2 computeChildrenBox() {
		// Unlike getExternalModelBB this uses object boxes, skips accessories entirely and does
		// not call inf() first.
		final BoundingBox2 box2 = new BoundingBox2();
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Shadable) {
				box2.ext(pickable.getObjectBoundingBox());
			}

		}
		return box2;
	}

	/**
	 * Called by the transform listener: worldBox is recomputed from localBox each time, so
	 * localBox must be set first (computeLocalCenter does both).
	 */
	private void applyMatrix(final Matrix42 m) {
		worldBox.set(localBox);
		worldBox.mul(m);
	}

	/**
	 * Requires both that the two share a root with the same furniture id and that an accessory
	 * with f's id is found from this furniture.
	 */
	public boolean isAttached(final Furniture2 f) {
		return f.getRootParent().furnitureId == getRootParent().furnitureId && !(findAccessoryById(f.furnitureId) == null);
	}

	/**
	 * Each shadable child's world box is stored under this furniture as key, so a furniture
	 * contributes one entry and a later shadable child replaces an earlier one; accessories add
	 * their own entries recursively, detached ones included.
	 */
	@Override
	public Map<Pickable, BoundingBox2> getInnerOBBs() {
		final Map<Pickable, BoundingBox2> map = new HashMap<>();
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Shadable) {
				map.put(this, pickable.getWorldBoundingBox());
			} else if (pickable instanceof ItemUpdate) {
				map.putAll(pickable.getInnerOBBs());
			}
		}
		return map;
	}

	/** The part (this furniture or one of its accessories) a shade of that slot id dresses, or null (see {@link #findFurnitureById}). */
	public Furniture2 findPoiFor(final long slotId) { return findFurnitureById(slotId); }

	public Furniture2 findFurnitureById(final long furnitureId) {
		// -1 stands for the furniture itself; any other id is searched with first() and the result
		// cast, so a match must be a Furniture2, which matchesId guarantees.
		if (furnitureId == -1) {
			return this;
		}
		return (Furniture2) first(element -> matchesId(furnitureId, element));
	}

	/**
	 * The match is on furnitureId only; the cast to ItemUpdate assumes any furniture found this
	 * way is an accessory.
	 */
	public ItemUpdate findAccessoryById(final long accessoryFurID) {
		return (ItemUpdate) first(element -> matchesFurnitureId(accessoryFurID, element));
	}

	/**
	 * A null group changes nothing; a group with null anchors replaces slots but keeps the
	 * previous accessories array.
	 */
	public void applyVisibilityAll(final AnchorGroup accessoryGroup) {
		if (accessoryGroup != null) {
			slots = accessoryGroup;
			if (accessoryGroup.anchors != null) {
				// One entry per anchor, filled with null so that set(index) in placeAccessory
				// works for every slot; attachPoints is made the same array.
				accessories = new Array<>(accessoryGroup.anchors.size);
				attachPoints = accessories;
				for (int i = 0; i < accessoryGroup.anchors.size; i++) {
					accessories.add(null);
				}
			}
		}
	}

	/**
	 * Builds hidden markers: one per pending anchor config, extra ones for exclusive zones that
	 * have none, and one per pending label; the local views list only serves the spacing test for
	 * new markers.
	 */
	public void buildViews() {
		if (pendingConfigs != null) {
			final ArrayList2<AnchorPoiObj> views = new ArrayList2<>(16);
			for (final Object anchorPoi : (ArrayList2<?>) pendingConfigs.anchors) {
				// Every marker built from a config is hidden and added to views so that later zone
				// markers keep their distance from it.
				final AnchorPoiObj poiModel = new AnchorPoiObj((AnchorPoi) anchorPoi, slots, this);
				poiModel.hide();
				views.add(poiModel);
			}
			if (models != null) { // add a poi for each accessory zone only if not present in the default configuration
				// 1% of the object box diagonal: dimensions 2 x 1 x 0.5 give a length of about
				// 2.29 and a tolerance of about 0.023.
				final float tolerance = getObjectBoundingBox().getDimensions().len() * 0.01f;
				for (final AnchorPoiObj poiModel : getPois()) {
					final AnchorPoi poiConfig = poiModel.config;
					// Markers restricted to exactly one id are skipped, since they already stand
					// for a single slot.
					if (!poiConfig.restricted || poiConfig.ids.size != 1) {
						for (final BasicObj pickable : getComposedChildren()) {
							if (pickable instanceof ShadableObj) {
								List<String> zoneIds;
								// A restricted marker with ids limits the zones to its own ids;
								// otherwise every zone of the shadable part is tried.
								if (!poiModel.config.ids.isEmpty() && poiModel.config.restricted) {
									zoneIds = poiModel.config.ids;
								} else {
									zoneIds = ((ShadableObj) pickable).getZoneIds();
								}
								for (final String zoneId : zoneIds) {
									final Model3D.ModelConfiguration configuration = (Model3D.ModelConfiguration) models
										.first(element -> hasName(zoneId, (Model3D.ModelConfiguration) element));
									// A zone gets a new marker only when its model configuration
									// exists, is exclusive and no element holds a marker whose
									// only id is that zone.
									if (configuration != null && configuration.exclusive
										&& !any(element -> hasOnlyConfig(zoneId, element))) { // check if the accessory is already present by default
										final ZoneComponent zones = (ZoneComponent) pickable.getComponent(Zones.TYPE);
										final AnchorPoiObj newPoi = new AnchorPoiObj(zoneId, this);
										Vector32 position = null;
										// Takes the first of the zone's candidate positions that
										// is at least the tolerance away from every marker in
										// views.
										for (final Vector32 candidate : zones.positions.of(zoneId)) {
											if (isFreeOf(views, tolerance, candidate)) {
												position = candidate;
												break;
											}
										}
										// Without a free position the new marker is neither placed
										// nor added to views.
										if (position != null) {
											newPoi.setPosition(position.x, position.y, position.z, true);
											newPoi.hide();
											views.add(newPoi);
										}
									}
								}
							}
						}
					}
				}
			}
			// Label markers are created hidden and are not added to views, so they take no part in
			// the spacing test.
			for (final Object ci : (ArrayList2<?>) pendingConfigs.labels) {
				final InformationPoiObj poiModel = new InformationPoiObj((InformationPoi) ci, this);
				poiModel.hide();
			}
		}
	}

	public static boolean isNotLocked(final Model3D.ModelConfiguration configuration) {
		return !configuration.locked;
	}

	public static boolean isNotExclusive(final Model3D.ModelConfiguration configuration) {
		return !configuration.exclusive;
	}

	public static boolean hasName(final String zoneId2, final Model3D.ModelConfiguration configuration) {
		return configuration.id.equals(zoneId2);
	}

	public static boolean isFarFrom(final Vector32 p2, final float tolerance, final AnchorPoiObj ipo) {
		// Distance between the marker and the point, compared with the tolerance: points 0.03
		// apart with tolerance 0.023 count as far.
		return (float) Math.sqrt(ipo.getPosition().dst2(p2)) >= tolerance;
	}

	public static boolean isFreeOf(final ArrayList2<AnchorPoiObj> views, final float tolerance, final Vector32 v) {
		// A null point never counts as free; otherwise the point must be far from every marker in
		// views.
		return v != null && views.all(poi -> isFarFrom(v, tolerance, (AnchorPoiObj) poi));
	}

	public void collectIfRoom(final ArrayList2<Furniture2> rooms) {
		// Uses the root's room flag, so every furniture of a room tree adds itself when called.
		if (getSettings().room) {
			rooms.add(this);
		}
	}

	/**
	 * Copies the anchor and label lists into the final pendingConfigs object, replacing its
	 * previous contents; null leaves them as they were.
	 */
	public void setPendingConfigs(final PoiConfigs configs) {
		if (configs != null) {
			final PoiConfigs pendingConfigs = this.pendingConfigs;
			((ArrayList2) pendingConfigs.anchors).clear();
			((ArrayList2) pendingConfigs.anchors).addAll((ArrayList2) configs.anchors);
			((ArrayList2) pendingConfigs.labels).clear();
			((ArrayList2) pendingConfigs.labels).addAll((ArrayList2) configs.labels);
		}
	}

	/**
	 * Only direct children are returned; use getAllPois for the whole tree.
	 */
	public ArrayList2<AnchorPoiObj> getPois() {
		final ArrayList2<AnchorPoiObj> anchors = new ArrayList2<>(16);
		for (final BasicObj element : getComposedChildren()) {
			if (element instanceof AnchorPoiObj) {
				anchors.add((AnchorPoiObj) element);
			}
		}
		return anchors;
	}

	/**
	 * Filters from the root, so markers of every accessory of the tree are included.
	 */
	public ArrayList2<AnchorPoiObj> getAllPois() {
		return getRootParent().filter(Furniture2::isPoint);
	}

	public ArrayList2<InformationPoiObj> getAllLabels() {
		return getRootParent().filter(Furniture2::isLabel);
	}

	/** The points of interest and labels of the furniture and its accessories. */
	public ArrayList2<AbstractSelectableObj> getSelectablePois() {
		return getRootParent().filter(Furniture2::isSelectablePoi);
	}

	/**
	 * Covers anchor markers and labels, both being selectable objects.
	 */
	public static boolean isSelectablePoi(final BasicObj element) {
		return element instanceof AbstractSelectableObj;
	}

	/**
	 * Highlights the model and then, recursively, every attached accessory; empty slots hold null
	 * and detached accessories are skipped.
	 */
	public void selectAccessories(final ColorSource.ColorTarget color) {
		if (model != null) {
			model.select(color);
		}
		if (accessories != null) {
			for (final ItemUpdate accessory : accessories) {
				if (accessory != null && !accessory.detached) {
					accessory.selectAccessories(color);
				}
			}
		}
	}

	/** Highlights the furniture in target together with its options, the accessories attached to it. */
	public void selectWithOptions(final ColorSource.ColorTarget target) {
		// Selects this object through select and then each attached accessory through this same
		// method.
		select(target);
		if (accessories != null) {
			for (final ItemUpdate accessory : accessories) {
				if (accessory != null && !accessory.detached) {
					accessory.selectWithOptions(target);
				}
			}
		}
	}

	/** Highlights in target the zone zoneId of the furniture's shadable parts (the whole parts when zoneId is null). */
	public void selectZone(final ColorSource.ColorTarget target, final String zoneId) {
		// Only shadable children are highlighted; child furniture and markers are left alone.
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Shadable) {
				if (zoneId == null) {
					pickable.select(target);
				} else {
					pickable.select(target, zoneId);
				}
			}
		}
	}

	/**
	 * With recursive set, child furniture repeat the call on their own shadable children, so the
	 * update reaches the whole subtree.
	 */
	public <Data> void updateAttributes(final boolean recursive, final String id, final MaterialUsage attributeName, final Data data) {
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Shadable) {
				((Shadable) pickable).updateAttribute(id, attributeName, data);
			} else if (recursive && pickable instanceof Furniture2) {
				((Furniture2) pickable).updateAttributes(true, id, attributeName, data);
			}
		}
	}

	/**
	 * Same walk as updateAttributes, but creating the attribute of that usage instead of updating
	 * one by id.
	 */
	public <Data> void createAttributes(final boolean recursive, final MaterialUsage attributeName, final Data data) {
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Shadable) {
				((Shadable) pickable).createAttribute(attributeName, data);
			} else if (recursive && pickable instanceof Furniture2) {
				((Furniture2) pickable).createAttributes(true, attributeName, data);
			}
		}
	}

	/** Sets the material name's attribute of that usage to value (created when missing), in the accessories too when recursive. */
	public void setMaterialAttribute(final boolean recursive, final String name, final MaterialUsage usage, final float value) { createNamedAttributes(recursive, name, usage, value); }

	/** Sets the material name's texture rotation attribute of that usage (created when missing), in the accessories too when recursive. */
	public void setMaterialRotation(final boolean recursive, final String name, final MaterialUsage usage, final float rotation) { createNamedAttributes(recursive, name, usage, rotation); }

	/**
	 * Same walk as createAttributes, with the attribute also bound to a material name.
	 */
	public <Data> void createNamedAttributes(final boolean recursive, final String name, final MaterialUsage attributeName, final Data data) {
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Shadable) {
				((Shadable) pickable).createAttribute(name, attributeName, data);
			} else if (recursive && pickable instanceof Furniture2) {
				((Furniture2) pickable).createNamedAttributes(true, name, attributeName, data);
			}
		}
	}

	public void selectExclusively(final ColorSource.ColorTarget target, final String... ids) {
		// Deselecting the whole tree first leaves only this furniture's parts highlighted
		// afterwards.
		getRootParent().deselect(target);
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Shadable) {
				// Uses this furniture's own settings, not the root's, to decide between selecting
				// by ids and selecting whole parts.
				if (settings.selectByIds) {
					pickable.select(target, ids);
				} else {
					pickable.select(target);
				}
			}
		}
	}

	/**
	 * Attach an accessory to its parent anchor, to a visible default anchor of this furniture, or to a child accessory
	 *
	 * @param a : The accessory model to add
	 * @throws ExecutionException2 : if no matching anchor can be found
	 **/
	public boolean attachAccessory(final ItemUpdate a, final Map<Furniture2, ArrayList2<ItemUpdate>> toKill, final boolean autoOffset,
		final Model3D.Placement offset) throws ExecutionException2 {
		// Returns false without side effects when there is no accessory or no slots were set; in
		// every failure that throws, the accessory is removed first.
		if (a == null || accessories == null) {
			return false;
		}

		final String slot = a.parentAnchor;
		// Without a parent anchor the slot is chosen from the accessory's own slot anchors,
		// matched by name against this furniture's visible anchors.
		if (slot == null || slot.isEmpty()) { // if parent anchor empty don't attach to parent anchor
			int index = -1;
			Matrix42 at = null;
			final List<Source> accessorySlotsAnchors = a.slots.slotAnchors;
			// Only a name with exactly one visible anchor qualifies: with names A and B where A
			// has two visible anchors and B one, B's transform is taken.
			for (final Source anchor : accessorySlotsAnchors) {
				final ArrayList2<Source> _visibleAnchors = slots.visible(anchor.name);
				if (_visibleAnchors.size == 1) {
					at = _visibleAnchors.get(0).transform(); // get the one anchor visible
					break;
				}
			}
			if (at != null) {
				// Repeats the same search to get that anchor's position in slots.anchors, which is
				// the index into the accessories array.
				for (final Source anchor : accessorySlotsAnchors) {
					final ArrayList2<Source> _visibleAnchors = slots.visible(anchor.name);
					if (_visibleAnchors.size == 1) {
						index = slots.anchors.indexOf(_visibleAnchors.get(0)); // get the one anchor visible
						break;
					}
				}
				if (index > -1) {
					if (!placeAccessory(a, index, at, toKill, autoOffset, offset)) {
						return false;
					}
					return true;
				}
				a.remove();
				throw new ExecutionException2(a, this, "Accessory index error on default anchor");

			}
			// No unique visible anchor: the accessory is offered to the first child whose exact
			// class is ItemUpdate, so subclasses of ItemUpdate are skipped.
			Gdx.app.debug("Accessory not compatible", "No slot with the accessory type and location exists in this furniture");
			for (final BasicObj pickable : getComposedChildren()) {
				if (pickable.getClass() == ItemUpdate.class) {
					// The first such child decides; if it refuses, no other child is tried and the
					// accessory is removed with an error.
					if (!((ItemUpdate) pickable).attachAccessory(a, toKill, autoOffset, offset)) {
						a.remove();
						throw new ExecutionException2(a, this, "Accessory is not compatible");
					}
					return true;
				}
			}
		} else {
			// The named slot is looked up on the accessory's current parent, not on this
			// furniture, so the accessory must already be a child of the furniture that holds the
			// slot.
			if (getRootParent() == null) {
				a.remove();
				throw new ExecutionException2(a, null, "Accessory parent not found : not parent, no scene available");
			}
			final Furniture2 _parent = a.getParent();
			// Takes the first anchor with exactly the slot name; a missing name removes the
			// accessory and throws.
			final Source anchor = (Source) _parent.slots.anchors.first(element -> ((Source) element).name.equals(slot));
			if (anchor == null) {
				a.remove();
				throw new ExecutionException2(a, null, "Accessory parent not found");
			}
			final int index = _parent.slots.anchors.indexOf(anchor);
			if (index > -1) {
				return _parent.placeAccessory(a, index, anchor.transform(), toKill, autoOffset, offset);
			}
			a.remove();
			throw new ExecutionException2(a, _parent, "Accessory anchor not found : invalid index");
		}
		// Reached only when no unique visible anchor exists and no ItemUpdate child is present.
		return false;
	}

	/**
	 * Returns false when the room collision test rejects the accessory; in that case it is removed
	 * and the slot's previous accessory, already taken off, gets its marker back.
	 */
	public final boolean placeAccessory(final ItemUpdate a, final int index, final Matrix42 at, final Map<Furniture2, ArrayList2<ItemUpdate>> toKill,
		final boolean autoOffset, final Model3D.Placement offset) {
		boolean respectBoundingBox = true;
		// Index must lie within the accessories array, which applyVisibilityAll sized to the
		// anchor count.
		final ItemUpdate previous = accessories.get(index);
		// The previous occupant is taken out before posing: offsets and its parent's position to
		// centre are updated, a reset is signalled, and it is removed as a child.
		if (previous != null) {
			ObjectSet.updateOffsetBase(previous.getRootParent());
			previous.getParent().computePosToCn(previous.getParent().getOrientation());
			ObjectSet.resetSignal.dispatch(previous);
			removeChild(previous);
			// With a toKill map the previous accessory and its sub-accessories are queued for
			// removal under this furniture's root.
			if (toKill != null) {
				markForRemoval(toKill, previous);
			}
		}
		// With autoOffset false the accessory keeps its current pose and only the paused and floor
		// adjustments below apply.
		if (autoOffset) {
			if (offset != null) {
				final Vector3 position = offset.position;
				final Quaternion rotation = offset.rotation;
				// The rotation turns the accessory about the centre of its shadable children's
				// box, then the stored position is applied.
				a.rotateAround(new Quaternion2(rotation.x, rotation.y, rotation.z, rotation.w), a.computeChildrenBox().getCenter());
				a.setPosition(position.x, position.y, position.z, true);
			} else {
				final TransformComponent transform = (TransformComponent) a.getComponent(Transforms.TYPE);
				final Matrix42 _m = transform.matrix;
				// Works on a copy so the transform only changes through setMatrix, which also
				// notifies the transform listeners.
				final Matrix42 m2 = new Matrix42(_m);
				m2.mul(at);
				transform.setMatrix(m2); // Snap acc to furniture
			}

			final Furniture2 rootParent = getRootParent();
			// The collision test runs only for a room furniture and an anchored accessory; obbs
			// must hold an entry for the accessory, which a shadable child gives it.
			if (settings.room && a.anchored) {
				// BBox check for accessories
				final Map<Pickable, BoundingBox2> obbs = rootParent.getInnerOBBs();
				final BoundingBox2 _obb = obbs.get(a).copy();
				final Vector32 dimensions = new Vector32(_obb.getDimensions());
				// Boxes are tested at 90% of their size, so a 2-wide box is tested as 1.8 wide and
				// pieces that only touch do not count as colliding.
				dimensions.scl(0.9f);
				_obb.setDimensions(dimensions);

				for (final Pickable _pickable : obbs.keySet()) {
					// Any overlap with another anchored piece rejects the placement; the first hit
					// ends the search.
					if (_pickable != a && ((Furniture2) _pickable).anchored) {
						final BoundingBox2 otherObb = obbs.get(_pickable);
						if (otherObb.collide(_obb).isColliding()) {
							respectBoundingBox = false;
							break;
						}
					}
				}
			}
		}

		// Pose regarding to motion
		if (RenderSettings.paused) {
			// While paused, the root is re-seated vertically according to whether the new or the
			// replaced accessory implies motion.
			final Furniture2 rootParent = getRootParent();
			// true if the new accessory implies a motion
			final boolean hasMotion = a.type.accessoryImpliesMotion;
			// true if the replaced accessory implied a motion
			final boolean hasAccesoryWithMotion = previous != null && previous.type.accessoryImpliesMotion;

			final ArrayList2<BasicObj> motionFurnitures = getRootParent().filter(Furniture2::isMotionFurniture);

			// The conjugate of the root's rotation brings boxes back into the root's unrotated
			// frame, so heights are compared along its own vertical axis.
			final Quaternion2 q = rootParent.getRotation();
			final Quaternion2 qClone = new Quaternion2(q);
			qClone.conjugate();
			float bottomHeight;

			if (hasMotion) {
				// if replacing an accessory, align the new one with the previous one
				if (previous != null) {
					final BoundingBox2 bbNew = a.getExternalModelBB();
					bbNew.rotate(qClone);
					final float prevHeight = bbNew.getMax().y;
					final BoundingBox2 bbOld = previous.getExternalModelBB();
					bbOld.rotate(qClone);
					a.setPosition(0.0f, -(prevHeight - bbOld.getMax().y), 0.0f, true);
					final BoundingBox2 bbPrev = a.getExternalModelBB();
					bbPrev.rotate(qClone);
					bottomHeight = bbPrev.getMin().y;
				} else {
					// otherwise align it with another motion furniture using the same model
					final String f = ((ModelAttribute) a.model.getComponent(ModelAttributes.TYPE)).descriptor().name;
					// Without a predecessor, another motion furniture with the same model
					// descriptor name serves as the height reference.
					final BasicObj tt = (BasicObj) motionFurnitures.first(element -> isOtherWithConfig(a, f, (BasicObj) element));
					if (tt != null) {
						final float prevHeight = tt.getWorldBoundingBox().getMax().y;

						final BoundingBox2 bbNew = a.getExternalModelBB();
						bbNew.rotate(qClone);
						final float nhh = bbNew.getMax().y;
						// Aligns tops: reference top 0.9 and new top 1.1 pass y = -0.2.
						a.setPosition(0.0f, prevHeight - nhh, 0.0f, true);

						final BoundingBox2 bbPrev = a.getExternalModelBB();
						bbPrev.rotate(qClone);
						bottomHeight = bbPrev.getMin().y;
					} else {
						// else place it below the lowest point of everything but the motion furnitures
						final BoundingBox2 bbox = rootParent.getWorldBoundingBoxWithout(motionFurnitures);
						bbox.rotate(qClone);
						final float prevHeight = bbox.getMin().y;

						final BoundingBox2 bbNew = a.getExternalModelBB();
						bbNew.rotate(qClone);
						final float nhh = bbNew.getMax().y;
						a.setPosition(0.0f, prevHeight - nhh, 0.0f, true);

						bottomHeight = 0;
					}
				}
			} else if (hasAccesoryWithMotion) {// else, if accessory has no motion but previous does
				// Set Y point to lowest point of all without counting motion furnitures
				final BoundingBox2 bbox = rootParent.getWorldBoundingBoxWithout(motionFurnitures);
				// Removing a motion accessory without a motion replacement re-seats the root on
				// the lowest point of the parts that remain.
				bbox.rotate(qClone);
				bottomHeight = bbox.getMin().y;
			} else {
				bottomHeight = 0f;
			}

			// The root is moved by minus the bottom height: a bottom at -0.15 gives y = 0.15; the
			// shadow height then follows the new world minimum.
			rootParent.setPosition(new Vector32(0.0f, -bottomHeight, 0.0f), true);
			rootParent.setShadowHeight(rootParent.getWorldBoundingBox().getMin().y);

		}

		// Prevent furniture from being at y<0
		float pos = getRootParent().getWorldBoundingBox().getMin().y;
		// Applies in every case: a world minimum at -0.3 moves the root by 0.3 along y.
		if (pos < 0) {
			getRootParent().setPosition(0.0f, -pos, 0.0f, true);
		}

		// Only an accepted accessory takes the slot, records its slot index and gets its marker
		// placed.
		if (respectBoundingBox) {
			accessories.set(index, a);
			a.attachPoint = index;
			placeMarkerFor(a);
			// Only an accessory furniture returns a non-null accessory parent, and this branch
			// casts this to ItemUpdate.
			if (this.getAccessoryParent() != null) {
				final ItemUpdate _i = (ItemUpdate) this;
				_i.notifyChildAttached();
			}
			if (a.getParent() != null) {
				// Depth counts attachment levels: an accessory under a depth-1 accessory gets
				// depth 2, one under plain furniture gets 1, one without parent 0.
				a.depth = a.getParent() instanceof ItemUpdate ? ((ItemUpdate) a.getParent()).depth + 1 : 1;
			} else {
				a.depth = 0;
			}
			return true;
		}
		// the accessory does not respect its boundingBox
		removeChild(a);
		// The accessories entry is not written on rejection, so it still refers to the previous
		// accessory.
		a.remove();
		if (previous != null) {
			placeMarkerFor(previous);
		}
		return false;
	}

	/**
	 * Moves and configures the first marker of this furniture whose ids contain the accessory's
	 * parent anchor; without such a marker nothing happens.
	 */
	public final void placeMarkerFor(final ItemUpdate a) {
		AnchorPoiObj marker = null;
		for (final AnchorPoiObj poi : getPois()) {
			if (isAccessoryAttached(a, poi)) {
				marker = poi;
				break;
			}
		}
		if (marker != null) {
			final ArrayList2<String> attachedIds = marker.config.ids;
			final ArrayList2<AnchorPoiObj> allPois = getAllPois();
			// The current POI display mode decides below, in debug picking, whether the marker
			// stays active.
			final PoiUiConfig.PoiMode display = PoiState.currentMode(this);
			// In debug picking the marker keeps its place, is linked to the accessory and switches
			// to CONFIG mode.
			if (DebugFlags.debugPicking) {
				marker.accessory = a;
				// Deactivated unless all markers are displayed or the accessory's box is empty.
				if (display != PoiUiConfig.PoiMode.ALL_POI && !a.computeChildrenBox().isEmpty()) {
					marker.active = false;
				}
				marker.setMode(AnchorPoiObj.Mode.CONFIG);
			} else {
				// A valid world box moves the marker to its centre plus the box's Z axis scaled by
				// half the box's x dimension.
				final BoundingBox2 worldBoundingBox = a.getWorldBoundingBox();
				if (worldBoundingBox.isValid()) {
					final Vector32 position = worldBoundingBox.getCenter();
					final Vector32 dimensions = worldBoundingBox.getDimensions();
					final Vector32 depthAxis = worldBoundingBox.getAxisZ();
					depthAxis.scl(dimensions.x / 2.0f);
					position.add(depthAxis);
					marker.setPosition(position, false);
					final Vector32 worldPosition = marker.getWorldPosition();
					final Vector32 other = new Vector32(0.0f);
					for (int i = 0; i < allPois.size; i++) {
						other.set(allPois.get(i).getWorldPosition());
						// Another marker that is visible (opacity above 0.001) or belongs to the
						// accessory and lies within a tenth of the box width in x and a tenth of
						// its height in y counts as too close.
						if (allPois.get(i) != marker
							&& (allPois.get(i).opacity > 0.001f || allPois.get(i).getParent() == a)
							&& Math.abs(worldPosition.x - other.x) < dimensions.x / 10.0f
							&& Math.abs(worldPosition.y - other.y) < dimensions.y / 10.0f) {
							// another visible marker is too close
							final Vector32 shifted = worldBoundingBox.getAxisX();
							// For a box 2 wide the threshold in x is 0.2 and the marker moves by
							// the X axis scaled by 0.2; only the first close marker causes one
							// shift.
							shifted.scl(dimensions.x / 10.0f);
							position.add(shifted);
							marker.setPosition(position, false);
							break;
						}
					}
					marker.accessory = a;
					marker.active = false;
				} else {
					// An accessory without a valid box leaves the marker unlinked, at its start
					// position and offering an accessory again.
					marker.accessory = null;
					marker.setPosition(marker.startPosition, false);
					marker.setMode(AnchorPoiObj.Mode.ADD_ACCESSORY);
				}
			}
			// Finally the marker is deactivated when models exist and either it has no ids and no
			// model is locked, or it has ids, is not pinned, and holds no accessory or only one
			// whose models are all non-exclusive.
			if (models != null && (attachedIds.isEmpty() && models.all(Furniture2::isNotLocked)
				|| !attachedIds.isEmpty() && !marker.pinned && (!marker.hasAccessory() || marker.accessory.models.all(Furniture2::isNotExclusive)))) {
				marker.active = false;
			}
		}
	}

	/**
	 * Nothing changes when the children's box is not valid; otherwise localBox and worldBox are
	 * both refreshed.
	 */
	public void computeLocalCenter() {
		final BoundingBox2 box = computeChildrenBox();
		if (box.isValid()) {
			final Vector32 center = box.getCenter();
			// The reference point is the centre moved half the height along Y, half the width
			// along X and half the depth against Z: with unit axes, centre (0, 0.5, 0) and
			// dimensions (2, 1, 0.6) give (1, 1, -0.3).
			final Vector32 up = new Vector32(box.getAxisY());
			up.scl(box.getDimensions().y / 2.0f);
			center.add(up);
			final Vector32 right = new Vector32(box.getAxisX());
			right.scl(box.getDimensions().x / 2.0f);
			center.add(right);
			final Vector32 front = new Vector32(box.getAxisZ());
			front.scl(-box.getDimensions().z / 2.0f);
			center.add(front);
			localBox.set(center);
			worldBox.set(localBox);
			worldBox.mul(getMatrix());
		}
	}

	/**
	 * Null adds nothing; the list is created on first use.
	 */
	public void addModels(final Collection<? extends Model3D.ModelConfiguration> modelConfigurations) {
		if (modelConfigurations != null) {
			if (models == null) {
				// The cast needs the first collection given to be an ArrayList2; its size only
				// sets the initial capacity.
				models = new ArrayList2<>(((ArrayList2) modelConfigurations).size);
			}
			models.addAll(modelConfigurations);
		}
	}

	/**
	 * Stores the model and configures the dimension display: model must be non-null, and this
	 * furniture must carry a dimension component.
	 */
	public void setModel(final SimpleObj model) {
		this.model = model;
		final ModelAttribute attribute = (ModelAttribute) model.getComponent(ModelAttributes.TYPE);
		RequestTree.Entry entry = null;
		if (attribute != null) {
			// Looks for a request entry that designates a dimensions label, either by its id or by
			// its target label's id.
			entry = (RequestTree.Entry) attribute.request.entries().first(Furniture2::isDimensionLabel);
		}
		final int dimensionsType = Dimensions.TYPE;
		final Measurements dimensionComponent = (Measurements) getComponent(dimensionsType);
		if (dimensionComponent.config.enabled) {
			// Without such an entry and with a target already set, only the measurement centre is
			// moved to the model's box centre.
			if (entry == null && dimensionComponent.getTarget() != null) {
				dimensionComponent.setCenter(model.getObjectBoundingBox().getCenter());
			} else {
				// Otherwise the model gets a default dimensions component and this furniture gets
				// a new one built from the current size, offset and unit.
				ComponentRegistry.addComponent(model, new Dimensions.Builder());
				final Dimensions.Builder builder = new Dimensions.Builder();
				builder.setOrigin(0.0f, 0.0f, 0.0f);
				final float sizeX = dimensionComponent.getSize().x;
				final float sizeY = dimensionComponent.getSize().y;
				final float sizeZ = dimensionComponent.getSize().z;
				// height and depth are swapped for the builder
				final Vector32 size = builder.size;
				// Height and depth are swapped: a size of (2, 0.8, 1.5) is given to the builder as
				// (2, 1.5, 0.8).
				size.x = sizeX;
				size.y = sizeZ;
				size.z = sizeY;
				final float offsetX = dimensionComponent.getOffset().x;
				final float offsetY = dimensionComponent.getOffset().y;
				final float offsetZ = dimensionComponent.getOffset().z;
				final Vector32 offset = builder.offset;
				offset.x = offsetX;
				offset.y = offsetY;
				offset.z = offsetZ;
				builder.unit = dimensionComponent.config.unit;
				// Values are read from the old component before its factory removes it, and only
				// then is the new one added.
				final ComponentFactory factory = ComponentRegistry.factoryFor(dimensionsType);
				if (factory != null) {
					factory.removeFrom(this);
				}
				ComponentRegistry.addComponent(this, builder);
			}
		}
	}

	/**
	 * Wraps a creation failure of the model in a CreationException naming this furniture.
	 */
	public void setModelSafely(final AssetRequest a) {
		try {
			setModel(new FurnitureModel(this, a));
		} catch (final ComponentFactory.FactoryException.CreationFailed e) {
			throw new FurnitureException.CreationException(this, e);
		}
	}

	@Override
	public void centerInstanceToPos(final Model3D.Orientation orientation) {
		if (model != null) {
			// The model's world centre is taken before and after centering; the model is then set
			// to minus that shift, so a centre moving from (0, 0, 0) to (0.5, 0, 0) ends with
			// setPosition(-0.5, 0, 0).
			final Vector32 bb1 = model.getWorldBoundingBox().getCenter();
			model.centerInstanceToPos(orientation);
			final Measurements measurements = (Measurements) getComponent(Dimensions.TYPE);
			// The measurement centre follows the centred model only when a dimension component
			// with a target exists.
			if (measurements != null && measurements.getTarget() != null) {
				measurements.setCenter(model.getObjectBoundingBox().getCenter());
			}
			final Vector32 bb2 = model.getWorldBoundingBox().getCenter();
			bb2.sub(bb1);
			model.setPosition(-bb2.x, -bb2.y, -bb2.z, true);

		}
	}

	/** The flooring is cut to the room: AR tracking turns it off while the room is being placed. */
	public void enableCropEffect() {
		this.cropEffect = true;
	}

	public void disableCropEffect() {
		this.cropEffect = false;
	}

	/** The two are parts of one furniture: one is an accessory of the other, or both of one root. */
	public boolean isPairedWith(final Furniture2 other) {
		// Compared by identity of the roots, so any furniture is paired with itself and with every
		// accessory of its tree.
		return other != null && other.getRootParent() == getRootParent();
	}

	/** The centre of its world box. */
	public Vector32 getCenteredPos() {
		return getWorldBoundingBox().getCenter();
	}

	@Override
	public void addCropMask(final boolean b) {
		// Only a flooring-type room with a model is cut: the crop flag, the model and every direct
		// child named "fakefloor" take the value; anything else uses the superclass behaviour.
		if (this.isARoom() && type.isFlooring && model != null) {
			this.crop = b;
			model.addCropMask(b);
			for (final BasicObj c : getComposedChildren()) {
				if (c.getName().equals("fakefloor")) {
					c.addCropMask(b);
				}
			}
		} else {
			super.addCropMask(b);
		}

	}

	@Override
	public void computePosToCn(final Model3D.Orientation orientation) {
		// An invalid box leaves the position to centre unchanged.
		final BoundingBox2 bb = getObjectBoundingBox();
		if (bb.isValid()) {
			final Vector32 newPos;
			// For wall orientation the point is the box centre plus half its Z axis vector;
			// otherwise the centre minus half its Y axis vector.
			if (orientation == Model3D.Orientation.wall) {
				newPos = bb.getCenter();
				final Vector32 r = bb.getAxisZ();
				final Vector32 z = new Vector32(r);
				z.scl(0.5f);
				newPos.add(z);
			} else {
				newPos = bb.getCenter();
				final Vector32 r = bb.getAxisY();
				final Vector32 z = new Vector32(r);
				z.scl(-0.5f);
				newPos.add(z);
			}
			setPosToCn(newPos);
		}
	}

	/**
	 * The list key is this furniture's root, not the accessory's; the list is created on the first
	 * accessory queued for that root.
	 */
	public final void markForRemoval(final Map<Furniture2, ArrayList2<ItemUpdate>> toKill, final ItemUpdate ii) {
		final Furniture2 rootParent = getRootParent();
		if (!toKill.containsKey(rootParent)) {
			toKill.put(rootParent, new ArrayList2<ItemUpdate>(16));
		}
		toKill.get(rootParent).add(ii);
		// Sub-accessories are queued recursively and collected first, then detached after the
		// loop, so the child collection is not changed while it is being iterated.
		final Array<ItemUpdate> toDetach = new Array<>();
		for (final BasicObj child : ii.getComposedChildren()) {
			if (child instanceof ItemUpdate) {
				toDetach.add((ItemUpdate) child);
				markForRemoval(toKill, (ItemUpdate) child);
			}
		}
		for (final ItemUpdate ai : toDetach) {
			ii.removeChild(ai);
		}
	}

	/**
	 * Empties the named slot of the first matching furniture found by filter, resets its marker
	 * and returns the accessory taken off, or null.
	 */
	public ItemUpdate detachAccessory(final String slot, final long furnitureToOrderId) {
		final ArrayList2<Furniture2> furnitures = filter(Furniture2::isFurniture);
		for (final Furniture2 f : furnitures) {
			final Source ao = (Source) f.slots.anchors.first(element -> ((Source) element).name.equals(slot));
			// A furniture without an anchor of that name gives index -1 and is skipped.
			final int index = f.slots.anchors.indexOf(ao);
			// Allow global matching if not an order, else match by furnitureID
			final long matchedId = furnitureToOrderId == -1 ? -1 : f.furnitureId;
			// With -1 every furniture with the slot qualifies; otherwise only the one whose id
			// equals furnitureToOrderId.
			if (index < 0 || matchedId != furnitureToOrderId) {
				continue;
			}
			// The first qualifying furniture ends the search, even when its slot is empty and null
			// is returned.
			final ItemUpdate detachedAccessory = f.accessories.get(index);
			f.accessories.set(index, null);
			AnchorPoiObj mip = null;
			for (final AnchorPoiObj poi : f.getPois()) {
				// An empty slot has no accessory, so no marker is looked up for it.
				if (detachedAccessory != null && isAttached(detachedAccessory, poi)) {
					mip = poi;
					break;
				}
			}
			// The marker goes back to its start position, unless debug picking keeps markers in
			// place, and offers an accessory again.
			if (mip != null) {
				mip.accessory = null;
				if (!DebugFlags.debugPicking) {
					mip.setPosition(mip.startPosition, false);
				}
				mip.setMode(AnchorPoiObj.Mode.ADD_ACCESSORY);
				mip.active = true;
			}

			if (detachedAccessory != null) {
				f.removeChild(detachedAccessory);
				return detachedAccessory;
			}
			return null;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public ArrayList2 collectAll(final ArrayList2 r) {
		r.add(this);
		for (final BasicObj element : getComposedChildren()) {
			if (element instanceof ItemUpdate) { // Collect this one explicitly
				final ItemUpdate _ia = (ItemUpdate) element;
				if (!_ia.detached) {
					_ia.collectAll(r);
				}
			} else {
				r.add(element);
			}
		}

		return r;
	}

	/**
	 * Attaches an accessory for the model loader (see {@link #attachAccessory}): posed at its slot
	 * (addToWorld), or at spawnPoint when one is given.
	 */
	public boolean attach(final ItemUpdate a, final Map<Furniture2, ArrayList2<ItemUpdate>> toKill, final boolean addToWorld,
		final Model3D.SpawnPoint spawnPoint) throws ExecutionException2 {
		// The spawn point serves as the placement offset and addToWorld as the autoOffset flag.
		return attachAccessory(a, toKill, addToWorld, spawnPoint);
	}

	/**
	 * Frees the slot of index among points (a furniture's {@link #attachPoints}) before its
	 * accessory is taken off: the slot is emptied and its marker offers an accessory again.
	 */
	public void releaseSlot(final int index, final Array<ItemUpdate> points) {
		// An index outside points or a null array changes nothing.
		if (points == null || index < 0 || index >= points.size) {
			return;
		}
		final ItemUpdate released = points.get(index);
		points.set(index, null);
		// The slot is emptied before this check, so an accessory without parent is only dropped
		// from the array.
		if (released == null || released.getParent() == null) {
			return;
		}
		// Searches the markers of the accessory's parent, not of this furniture, and resets the
		// first that lists its parent anchor.
		for (final AnchorPoiObj poi : released.getParent().getPois()) {
			if (isAttached(released, poi)) {
				poi.accessory = null;
				if (!DebugFlags.debugPicking) {
					poi.setPosition(poi.startPosition, false);
				}
				poi.setMode(AnchorPoiObj.Mode.ADD_ACCESSORY);
				poi.active = true;
				break;
			}
		}
		// Offsets are recomputed for this furniture whenever an accessory was found.
		ObjectSet.updateOffsetBase(this);
	}

	/** Applies a shade's material to the parts named, on its models and its accessories' (see {@link #applyShades}). */
	public boolean applyMaterial(final TextureCombo material, final ArrayList2<String> names, final int options) {
		// The material must also be an AssetRequest for this cast; the shade is always applied
		// recursively.
		return applyShades((AssetRequest) material, names, true);
	}

	/** Takes the shades off its models and its accessories': they show their own materials again. */
	public void restoreDefaultMaterials() {
		// Child furniture repeat the walk; other children drop their shade list and get their
		// model's own material attributes copied back.
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Furniture2) {
				((Furniture2) pickable).restoreDefaultMaterials();
			} else {
				final ModelAttribute model = (ModelAttribute) pickable.getComponent(ModelAttributes.TYPE);
				if (model != null) {
					model.shades.clear();
					// Its drawn materials take their model's own attributes back (BasicObj.applyShade set a shade file's over them).
					for (final Material drawn : pickable.instance == null ? new Array<Material>() : pickable.instance.materials) {
						// Each drawn material takes copies of the attributes of the model material
						// with the same id, so later edits do not change the model's own data.
						for (final Attribute own : pickable.instance.model.getMaterial(drawn.id)) drawn.set(own.copy());
					}
				}
			}
		}
	}

	@Override
	public Furniture2 getItem() {
		return this;
	}

	/** Its drawn materials, and its accessories', take the texture rotation its attribute table holds under their name. */
	@Override
	public void postLoad() {
		// Child furniture repeat the walk; other children with an attribute component and a drawn
		// instance get the stored rotation for each material id that has one.
		for (final BasicObj pickable : getComposedChildren()) {
			if (pickable instanceof Furniture2) {
				((Furniture2) pickable).postLoad();
			} else {
				final AttributeComponent attributes = (AttributeComponent) pickable.getComponent(ComponentKind.ATTRIBUTES);
				for (final Material drawn : attributes == null || pickable.instance == null ? new Array<Material>() : pickable.instance.materials) {
					if (attributes.has(drawn.id, MaterialUsage.TEXTURE_ROTATION_USAGE)) {
						// The stored value must be a Float, because of the cast.
						drawn.set(new FloatMaterialAttribute(MaterialAttributes.getAttributeType(MaterialUsage.TEXTURE_ROTATION_USAGE),
								(Float) attributes.get(drawn.id, MaterialUsage.TEXTURE_ROTATION_USAGE).value));
					}
				}
			}
		}
	}

	/**
	 * Applies the shade to shadable children and, when recursive, to child furniture.
	 */
	public boolean applyShades(final AssetRequest shade, final ArrayList2<String> names, final boolean recursive) {
		try {
			// Starts true, so a furniture without shadable or furniture children reports success;
			// any failing part makes it false while the remaining parts are still tried.
			boolean applied = true;
			for (final BasicObj pickable : getComposedChildren()) {
				final boolean applyShade;
				if (pickable instanceof Shadable) {
					applyShade = pickable.applyShade(shade, names);
				} else if (recursive && pickable instanceof Furniture2) {
					applyShade = ((Furniture2) pickable).applyShades(shade, names, true);
				} else {
					continue;
				}
				applied &= applyShade;
			}
			return applied;
		} catch (final ModelAttribute.AttributeException.ShadeFailure e) {
			throw new FurnitureException.ShadeException(shade, this, e);
		}
	}

	@Override
	public void setAsRoom(final boolean b) {
		super.setAsRoom(b);
		for (final BasicObj pickable : getComposedChildren()) {
			// Simple children take the room state as isARoom() reports it after the superclass
			// update, not the argument itself.
			if (pickable instanceof SimpleObj) {
				final SimpleObj pm = (SimpleObj) pickable;
				pm.setAsRoom(isARoom());
			}
		}
	}

	@Override
	public void remove() {
		// The model reference is dropped before the superclass removal.
		model = null;
		super.remove();
	}

	/**
	 * Plain furniture has no accessory parent; placeAccessory casts this to ItemUpdate whenever
	 * the result is non-null.
	 */
	public ItemUpdate getAccessoryParent() {
		return null;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public void clearAll() {

	}

	/**
	 * Same test as isAccessoryAttached: the marker's ids must contain the accessory's parent
	 * anchor name.
	 */
	public static boolean isAttached(final ItemUpdate a, final AnchorPoiObj mip) {
		return mip.config.ids.contains(a.parentAnchor);
	}

	/**
	 * Same test as matchesFurnitureId: a Furniture2 whose id equals the given one.
	 */
	public static boolean matchesId(final long furnitureId, final BasicObj element) {
		return element instanceof Furniture2 && ((Furniture2) element).furnitureId == furnitureId;
	}

	public static boolean matchesFurnitureId(final long furnitureToOrderId, final BasicObj element) {
		return element instanceof Furniture2 && ((Furniture2) element).furnitureId == furnitureToOrderId;
	}

	public static boolean isPoint(final BasicObj element) {
		return element instanceof AnchorPoiObj;
	}

	public static boolean isLabel(final BasicObj element) {
		return element instanceof InformationPoiObj;
	}

	public static boolean isOtherWithConfig(final Furniture2 f, final String name, final BasicObj pickable) {
		// The other furniture must have a model with a model attribute; a match needs equal
		// descriptor names.
		if (pickable instanceof Furniture2 && pickable != f) {
			final ModelAttribute candidateAttribute = (ModelAttribute) ((Furniture2) pickable).model.getComponent(ModelAttributes.TYPE);
			final String candidateName = candidateAttribute.descriptor().name;
			return candidateName.equals(name);
		}
		return false;
	}

	public static boolean isFurniture(final BasicObj element) {
		return element instanceof Furniture2;
	}

	public static boolean isMotionFurniture(final BasicObj element) {
		// Only furniture whose type's accessories imply motion, which among the types is FOOT
		// alone.
		return isFurniture(element) && ((Furniture2) element).type.accessoryImpliesMotion;
	}

	/**
	 * @return <code>true</code> if the element is an anchor POI whose only id is the given slot
	 */
	public static boolean hasOnlyConfig(final String accessorySlot, final BasicObj element) {

		// A marker with ids ["S"] matches slot "S"; one with ids ["S", "T"] or none does not.
		if (element instanceof AnchorPoiObj) {
			final ArrayList2<String> attachedIds = ((AnchorPoiObj) element).config.ids;
			return (attachedIds.size == 1 && attachedIds.get(0).equals(accessorySlot));
		}
		return false;
	}

	public static boolean isDimensionLabel(final RequestTree.Entry element) {
		// The entry needs a target; the second test casts that target to LabelRef, so it must be
		// one whenever the entry id lacks "dimensions".
		return element.target() != null && (element.id().contains("dimensions") || ((LabelRef) element.target()).label.id.contains("dimensions"));
	}
}
