/*
 * Builds scene objects from registered Model3D descriptions as an undoable command. addModel sorts
 * each model into the furniture, accessory or shade list. run then creates the furniture items,
 * attaches accessories to the items found by their parentId, merges and applies shades, post-loads
 * everything, and finally places and separates what was loaded. Subclasses supply the concrete
 * items, placement data and materials through the four abstract factory methods. rollback reads
 * the instances and itemsByRoom filled by the last run to detach accessories, re-attach the ones
 * held in pendingAccessories, and remove the loaded furniture.
 */
package app.command2;

import actions.Action;
import checks.BoundsChecks;
import collection.ArrayList2;
import collections.JsonNode;
import color.Color4;
import app.command.Command;
import components.Attributes;
import components.ComponentRegistry;
import components.LayoutContext;
import config.AppConfig;
import app.modeldata.ModelData;
import app.error.Converters;
import app.error.ExecutionException2;
import app.error.ReadException;
import app.error.ValidationException;
import app.scene.ForegroundScreen;
import app.engine.OverlayComponent;
import app.engine.TrackingComponent;
import geom.bounds.BoundingBox2;
import collisions.Constraint;
import intersection.Intersector;
import app.geometry.Plane;
import materials.MaterialUsage;
import matrix.Matrix42;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import app.scene4.QuadObj;
import physics.Collider;
import app.picking.ObjectFilter;
import app.picking.PickingContext;
import postload.PostLoadItem;
import profiling.Profiler;
import reporting.ErrorReporter;
import app.scene2.ArSceneController;
import app.scene2.ObjectPlacer;
import app.scene2.ObjectSet;
import app.screen.ScreenManager;
import app.settings.Setting;
import snapping.Snapper;
import textures.TextureCombo;
import transform.ComponentKeys;
import transform.TransformComponent;
import math.Vector32;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Pickable;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import java.util.Map;
import java.util.TreeSet;

/**
 * Loads furniture, accessories and shades described by {@link Model3D} instances into the scene.
 * @param <T> the raw data type to build from.
 */
public abstract class ModelSceneLoader<T> extends Command
{
	/**
	 * When true, run performs the multi-pass collision separation of the loaded non-room and room
	 * items after placement; as a plain boolean field it starts false.
	 */
	public boolean pickingEnabled;

	/** Shade models, merged by target before they are applied. */
	public final ArrayList2<Model3D<T>> shades = new ArrayList2<>(16);

	/** Loaded furniture, each with the model it was built from. */
	public final ArrayList2<JsonNode<Model3D, Furniture2>> instances = new ArrayList2<>(16);

	/** Accessories loaded for each item. */
	public final ObjectSet.ItemsByRoot itemsByRoom = new ObjectSet.ItemsByRoot();

	/** Accessories handed to each item on attach, re-attached on undo and removed after loading. */
	public final ObjectSet.ItemsByRoot pendingAccessories = new ObjectSet.ItemsByRoot();

	// Models registered through addModel.
	public final Array<Model3D<T>> furniture = new Array<>();
	/**
	 * Accessory models; during run each one is attached to the item whose id matches its parentId,
	 * or to a named slot on that item.
	 */
	public final Array<Model3D<T>> accessories = new Array<>();

	/**
	 * Orders updates by ascending order field. rollback uses this as a TreeSet comparator, so
	 * updates with equal order count as one entry and only the first one added is kept; orders 2,
	 * 1, 2 give the set {1, 2}.
	 */
	public static int compareItems(ItemUpdate a_update1, ItemUpdate a_update2)
	{
		return Integer.compare(a_update1.order, a_update2.order);
	}

	/**
	 * Casts the second element of an instances pair to the loaded item; rollback maps instances
	 * through it to find the furniture to remove.
	 */
	public static Furniture2 roomOfPair(JsonNode b_jsonNode)
	{
		return (Furniture2) b_jsonNode.second;
	}

	/**
	 * Same cast as roomOfPair; run uses it to map instances to items and to read each entry during
	 * placement.
	 */
	public static Furniture2 roomOfEntry(JsonNode b_jsonNode)
	{
		return (Furniture2) b_jsonNode.second;
	}
	
	/**
	 * Negated room test used by run to keep only non-room items for placement, the floor ray cast
	 * and picking.
	 */
	public static boolean isNotARoom(Furniture2 a_item)
	{
		return !a_item.isARoom();
	}

	/**
	 * run uses this to merge shades that target the same model: path, parentId, slotId and
	 * textureRotation must all match. path is compared with equals on a_model2, so a null path
	 * there throws a NullPointerException.
	 */
	public static boolean isSameModel(Model3D a_model1, Model3D a_model2)
	{
		return (
			a_model2.path.equals(a_model1.path)
			&&
			a_model2.parentId == a_model1.parentId
			&&
			a_model2.slotId == a_model1.slotId
			&&
			a_model2.textureRotation == a_model1.textureRotation
		);
	}

	/** Registers a model to load on next {@link #run(ArSceneController)} call. */
	public void addModel(Model3D<T> a_model)
	{
		// Models of any other type fall into the default branch and are dropped without notice.
		switch (a_model.type)
		{
			case shade:
				shades.add(a_model);
				break;
			case furniture:
				furniture.add(a_model);
				break;
			case accessory:
				accessories.add(a_model);
				break;
			default:
				break;
		}
	}

	@Override public void run(ArSceneController a_scene) throws ExecutionException2, Converters, ValidationException, ReadException
	{
		// tick is paired with the tock at the end of run, which is reached only when nothing in
		// between throws.
		Profiler.LAST_LOADING_PERIOD.tick();

		// Collects post-load objects from all three phases. postLoad is called only after every
		// item is built, attached and shaded, so each object sees its complete state.
		final ArrayList2<PostLoadItem> postLoadObjects = new ArrayList2<>(16);

		final ObjectSet objectSet = (ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId);
		// Captured before this run adds anything, so the camera is reset at the end only when the
		// scene held no items beforehand.
		boolean emptyBefore = !objectSet.hasItems();

		// Cleared so that rollback undoes only the items created by the most recent run.
		instances.clear();
		itemsByRoom.clear();

		for (final Model3D<T> a_currentFurn : furniture)
		{
			// Base for composite model.
			final Furniture2 item = createRoom(a_currentFurn);

			// The placement data supplies the slots and pending configs set on the item below.
			final ModelData b_data = createPlacement(item, a_currentFurn);

			// Update item models.
			item.setPhysicMode(a_currentFurn.physicMode);
			if (a_currentFurn.preciseBounds) {item.setPrecision(Collider.BoundingBoxMode.GLOBALBOUNDINGBOX_INTERSECTION);}

			item.setSlots(b_data.slots);

			item.addModels(a_currentFurn.models);
			item.setPendingConfigs(b_data.configs);
			// The item is anchored only when its settings allow anchoring and
			// BoundsChecks.isNonPositive rejects the offset; a null offset leaves anchored
			// untouched.
			if (a_currentFurn.anchorOffset != null) { item.anchored = item.getSettings().anchorable && !BoundsChecks.isNonPositive(new Vector32(a_currentFurn.anchorOffset.x, a_currentFurn.anchorOffset.y, a_currentFurn.anchorOffset.z)); }

			// Views are built after models, slots and configs have been set on the item.
			item.buildViews();

			// Only non-room items are recentred, using their orientation, before the room flag and
			// orientation are stored.
			if (!a_currentFurn.isRoom) { item.centerInstanceToPos(a_currentFurn.orientation); }
			item.setAsRoom(a_currentFurn.isRoom);
			item.setOrientation(a_currentFurn.orientation);
			item.selectedIndex = a_currentFurn.selectedIndex;

			if (item.type.isFlooring && !item.getExternalModelBB().isEmpty()) // Flooring becomes a room, with a hidden floor quad at the bottom of its model.
			{
				item.setAsRoom(true);
				final BoundingBox2 b_boundingBox2 = item.getExternalModelBB();
				float c_groundWidth = b_boundingBox2.getDimensions().x;
				float c_groundDepth = b_boundingBox2.getDimensions().z;

				// The quad sits at the bottom of the model box: centre minus half the height along
				// the up axis. For example, a centre at y=1 with height 2 and up axis (0,1,0)
				// gives an offset of (0,-1,0), so the quad lies at y=0.
				Vector32 c_groundPosition = b_boundingBox2.getCenter();
				Vector32 c_heightOffset = new Vector32(b_boundingBox2.getUpAxis());
				c_heightOffset.scale(b_boundingBox2.getDimensions().y * -0.5f);
				c_groundPosition.add(c_heightOffset);

				// The colour is fully transparent and the quad is hidden as well, so the floor is
				// never drawn.
				final Color4 b_color = new Color4(0f, 0f, 0f, 0f);
				QuadObj f_groundQuad = new QuadObj(item, new Vector32(0, 1, 0), c_groundPosition, c_groundWidth, c_groundDepth, b_color, "fakefloor");
				f_groundQuad.hide();
			}

			// Tags the item with the same component id used to fetch the ObjectSet, before
			// accessories and shades look up parents by id.
			ComponentRegistry.addComponent(item, new Attributes.AttributeValue(ObjectSet.roomComponentId));

			// If this item has a custom initial position, apply it.
			if (!item.isARoom() && a_currentFurn.spawnPoint != null)
			{
				final Vector3 g_spawnPoint = a_currentFurn.spawnPoint.position;
				final Quaternion g_spawnRotation = a_currentFurn.spawnPoint.rotation;
				final TransformComponent b_transform = (TransformComponent)item.getComponent(ComponentKeys.TRANSFORM);
				final Matrix42 b_mat = new Matrix42();
				// The matrix is set from the spawn position (x, y, z) and rotation quaternion (x,
				// y, z, w). Items with a spawn point are later skipped by the per-item place call.
				b_mat.set(g_spawnPoint.x,g_spawnPoint.y,g_spawnPoint.z, g_spawnRotation.x,g_spawnRotation.y,g_spawnRotation.z,g_spawnRotation.w);
				b_transform.setTransform(b_mat);
			}

			// Register.
			instances.add(new JsonNode<>(a_currentFurn, item));

			// Process post-load.
			if (item instanceof PostLoadItem && !postLoadObjects.contains(item)) { postLoadObjects.add((PostLoadItem)item); }
		}

		// Attach.
		for (final Model3D<T> a_currentAcc : accessories)
		{
			// findById may return null; attachAccessory then only logs an error, but setPrecision
			// and itemsByRoom still run with a null key.
			final Furniture2 b_roomDestination = ((ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId)).findById(a_currentAcc.parentId);

			// Placement data is created even when no parent was found, so createPlacement may
			// receive a null target.
			final ModelData b_data = createPlacement(b_roomDestination, a_currentAcc);
			final Furniture2 b_attSlot;

			// Attach to parent item.
			final ItemUpdate b_accessory;
			// Without slot data or without a parent, the accessory is created directly on the
			// parent, which may be null.
			if (b_data.slots != null && b_roomDestination != null)
			{
				if (a_currentAcc.slotName != null) // The accessory names the slot it attaches to.
				{
					// The slot is matched by name, id and the slot category from the placement
					// data; a missing slot throws Converters with those values and ends run.
					b_attSlot = (Furniture2) b_roomDestination.first(new ObjectFilter(a_currentAcc.slotName, a_currentAcc.slotId, b_data.slots.category));
					if (b_attSlot != null)
					{
						b_accessory = createItem(a_currentAcc, b_attSlot);
					}
					else
					{
						throw new Converters(a_currentAcc.slotId, a_currentAcc.slotName, b_data.slots.category, b_roomDestination);
					}
				}
				else
				{
					b_accessory = createItem(a_currentAcc, b_roomDestination);
				}
			}
			else
			{
				b_accessory = createItem(a_currentAcc, b_roomDestination);
			}

			// Group by parent item.
			if (!itemsByRoom.containsKey(b_roomDestination)) { itemsByRoom.put(b_roomDestination, new ArrayList2<>(16)); }
			itemsByRoom.get(b_roomDestination).add(b_accessory);

			// A path ending in bm3 also forces global bounding-box precision, the same mode that
			// preciseBounds sets.
			if (!a_currentAcc.preciseBounds)
			{
				if (a_currentAcc.path != null && a_currentAcc.path.endsWith("bm3"))
				{
					b_accessory.setPrecision(Collider.BoundingBoxMode.GLOBALBOUNDINGBOX_INTERSECTION);
				}
			}
			else
			{
				b_accessory.setPrecision(Collider.BoundingBoxMode.GLOBALBOUNDINGBOX_INTERSECTION);
			}

			// Actions are added only when absent, so running the same model twice does not
			// duplicate DELETE or ROTATE.
			if (a_currentAcc.deletable && !b_accessory.actionSet.contains(Action.DELETE)) { b_accessory.actionSet.actions.add(Action.DELETE); }
			if (a_currentAcc.rotatable && !b_accessory.actionSet.contains(Action.ROTATE)) { b_accessory.actionSet.actions.add(Action.ROTATE); }
			b_accessory.stackingMode = a_currentAcc.stackingMode;
			b_accessory.displayMode = a_currentAcc.displayMode;
			b_accessory.lockMode = a_currentAcc.lockMode;

			b_accessory.setSlots(b_data.slots);
			b_accessory.addModels(a_currentAcc.models);
			b_accessory.setPendingConfigs(b_data.configs);

			if (a_currentAcc.anchorOffset != null)
			{
				final Vector32 b_offset = new Vector32(a_currentAcc.anchorOffset.x, a_currentAcc.anchorOffset.y, a_currentAcc.anchorOffset.z);
				// Same anchoring idea as for furniture, written as any positive offset component;
				// it is false whenever the parent is null.
				b_accessory.anchored = b_roomDestination != null && b_roomDestination.getSettings().anchorable && (b_offset.x > 0 || b_offset.y > 0 || b_offset.z > 0);
			}
			b_accessory.buildViews();

			// Attaches with addToWorld true; a refused attach throws ValidationException and stops
			// run, while a null parent only logs.
			attachAccessory(b_roomDestination, b_accessory, true, a_currentAcc.spawnPoint);

			// Assemble?
			if (b_accessory instanceof PostLoadItem)
			{
				PostLoadItem b_postLoadItem = (PostLoadItem)b_accessory;
				if (!postLoadObjects.contains(b_postLoadItem.getItem())) {postLoadObjects.add(b_postLoadItem);}
			}
		}

		// Merge shades that target the same model.
		if (!shades.isEmpty())
		{
			// Merge example: shades A and B with the same path, parentId, slotId and rotation, and
			// members [x] and [y], become one model with members [x, y]. A shade differing in slot
			// stays separate. The copy shares the first shade's members list by reference, so
			// addAll also grows that original list.
			ArrayList2<Model3D<T>> shades2 = new ArrayList2<>(16);
			for (Model3D<T> shade : shades)
			{
				Model3D<T> m3d = null;
				for (Model3D<T> shade2 : shades2)
				{
					// The m3d == null test keeps the first matching merged shade when several
					// would match.
					if (m3d == null && isSameModel(shade, shade2))
					{
						m3d = shade2;
					}
				}
				if (m3d == null)
				{
					Model3D<T> m3dNew = new Model3D<T>(shade.name, shade.reference, shade.path,
													   shade.type, shade.slotName, shade.variant,
													   shade.slotId, shade.materialOptions, shade.textureRotation,
													   shade.blendingValue, shade.rotationTarget, shade.blendingTarget,
													   shade.priority);
					m3dNew.members = shade.members;
					m3dNew.parentId = shade.parentId;
					m3dNew.data = shade.data;
					shades2.add(m3dNew);
				}
				else
				{
					m3d.members.addAll(shade.members);
				}
			}
			// The merged copies replace the registered shades, so a later run merges these copies
			// again.
			shades.clear();
			shades.addAll(shades2);
		}

		for (final Model3D<T> shade : shades)
		{
			TextureCombo b_material = null;
			Furniture2 m_for = null;

			// Process materials if necessary.
			b_material = createMaterial(shade);

			// If no parent has this id, every material step is skipped, m_for stays null, and
			// nothing is post-loaded for this shade.
			Furniture2 parent = ((ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId)).findById(shade.parentId);
			if (parent != null)
			{
				m_for = parent.findPoiFor(shade.slotId);
				if (m_for == null) { continue; }
				if (b_material != null)
				{
					// Members are copied into a new list before being handed to applyMaterial.
					ArrayList2<String> m = new ArrayList2<>(16);
					for (String mem : shade.members)
					{
						m.add(mem);
					}
					// A slot id with no match was skipped above, so m_for is set for this call
					// and those below.
					m_for.applyMaterial(b_material, m, shade.materialOptions);
				}
				else
				{
					m_for.restoreDefaultMaterials();

				}

				for (String mem : shade.members)
				{
					// Blending is set for every member whether a material was applied or defaults
					// were restored.
					m_for.setMaterialAttribute(shade.blendingTarget, mem, MaterialUsage.BLENDING_USAGE, shade.blendingValue);
				}
				// Texture rotation is written only when it is nonzero, leaving existing rotation
				// untouched otherwise.
				if (shade.textureRotation != 0.0f)
				{
					for (final String mem : shade.members)
					{
						m_for.setMaterialRotation(shade.rotationTarget, mem, MaterialUsage.TEXTURE_ROTATION_USAGE, shade.textureRotation);
					}
				}
			}

			// Post-load the shaded item once.
			if (m_for instanceof PostLoadItem)
			{
				PostLoadItem b_postLoadItem = (PostLoadItem) m_for;
				if (!postLoadObjects.contains(b_postLoadItem.getItem())) {postLoadObjects.add(b_postLoadItem);}
			}
		}

		// Runs after all three phases and before placement, in the order the objects were
		// collected.
		for (PostLoadItem pli : postLoadObjects)
		{
			pli.postLoad();
		}

		// Listeners are notified with a null event unless the app is in silent mode.
		if (!AppConfig.getInstance().silentMode)
		{
			ComponentRegistry.listeners.dispatch(null);
		}

		// Groups are refreshed only when this run loaded accessories.
		if (!itemsByRoom.isEmpty())
		{
			// Sort.
			ObjectSet.refreshGroups(itemsByRoom);
		}

		if (!instances.isEmpty())
		{
			// b_allRooms holds every loaded item in load order; b_finalRooms keeps only the
			// non-room ones for placement.
			final ArrayList2<Furniture2> b_allRooms = instances.map(ModelSceneLoader::roomOfEntry);
			final ArrayList2<Furniture2> b_finalRooms = new ArrayList2<>(16);
			for (final Furniture2 currentItem : b_allRooms)
			{
				if (isNotARoom(currentItem))
				{
					b_finalRooms.add(currentItem);
				}
			}

			final int b_ScreenTypeId = ScreenManager.getInstance().getCurrentScreenId();
			final ObjectPlacer e_placement = a_scene.placer;
			// On screens other than the three named ids, each non-room item without a spawn point
			// is placed individually. On those screens, placeAll is used when a non-empty room
			// exists, a floor ray cast when there is no room but a tracked plane, and per-item
			// placement otherwise.
			if (b_ScreenTypeId != ForegroundScreen.typeId && b_ScreenTypeId != TrackingComponent.TYPE_ID && b_ScreenTypeId != OverlayComponent.TYPE_ID)
			{
				for (final JsonNode<Model3D, Furniture2> c_currentEntry : instances)
				{
					if (!c_currentEntry.second.isARoom() && c_currentEntry.first.spawnPoint == null)
					{
						e_placement.place(c_currentEntry.second);
					}
				}
			}
			else if (objectSet.hasRoom() && !objectSet.isRoomEmpty())
			{
				e_placement.placeAll();
			}
			else if (!objectSet.hasRoom() && a_scene.planeTracking.hasPlane)
			{
				// Cast a ray from the camera onto the floor plane.
				final Plane e_floor = new Plane(Vector32.UP, new Vector32(0.0f));
				final Vector32 e_cameraPosition = e_placement.view.camera.getPosition();
				final Vector32 e_cameraDirection = e_placement.view.camera.getDirection();
				final Vector32 e_rayOrigin = new Vector32(0.0f);
				final Vector32 e_rayDirection = new Vector32(0.0f);
				e_rayOrigin.set(e_cameraPosition);
				e_rayDirection.set(e_cameraDirection);
				e_rayDirection.normalize();
				// Ray and plane test: t = -(o·n + d) / (dir·n). For a camera at (0,2,0) looking
				// along (0,-1,0) with n up and d 0, the denominator is -1 and t = 2, hitting
				// (0,0,0). A parallel ray counts as a hit at 0 only when its origin lies in the
				// plane.
				final float e_denominator = e_rayDirection.dot(e_floor.normal);
				final Intersector.Result e_hit;
				if (e_denominator != 0.0f)
				{
					e_hit = new Intersector.Result(-(e_rayOrigin.dot(e_floor.normal) + e_floor.distance) / e_denominator);
				}
				else if (e_rayOrigin.dot(e_floor.normal) == 0.0f)
				{
					e_hit = new Intersector.Result(0.0f);
				}
				else
				{
					e_hit = Intersector.Result.NO_HIT;
				}

				if (e_hit.isHit())
				{
					// The combined world box of all non-room items; its bottom centre is derived
					// the same way as for the floor quad.
					final BoundingBox2 e_combinedBB = new BoundingBox2();
					for (Furniture2 currentBB : b_finalRooms)
					{
						e_combinedBB.extend(currentBB.getWorldBoundingBox());
					}

					// Bottom center of all items together.
					final Vector32 e_combinedCenterToggle = e_combinedBB.getCenter();
					final Vector32 e_heightCorrection = new Vector32(e_combinedBB.getUpAxis());
					e_heightCorrection.scale(e_combinedBB.getDimensions().y * 0.5f);
					e_combinedCenterToggle.sub(e_heightCorrection);

					final float distToGround = e_hit.distance;
					// Hit point = ray origin + direction × t, the spot the whole group is moved
					// toward.
					Vector32 e_centerOfEnsemble = new Vector32(e_rayDirection);
					e_centerOfEnsemble.scale(distToGround);
					e_centerOfEnsemble.add(e_rayOrigin);

					for (final Furniture2 currentItem : b_finalRooms)
					{
						// Each item is snapped and shifted from a copy of the ensemble center, so
						// no item's move builds on the value left by the previous one.
						final Vector32 e_itemTarget = ObjectPlacer.snapToSurface(currentItem, new Vector32(e_centerOfEnsemble));
						// The group's bottom centre is subtracted from each snapped target before
						// moveTo.
						e_itemTarget.sub(e_combinedCenterToggle);
						e_placement.mover.moveTo(currentItem, e_itemTarget, false);
					}
				}
			}
			else
			{
				for (final Furniture2 currentItem : b_finalRooms)
				{
					e_placement.place(currentItem);
				}
			}

			for (JsonNode c_currentEntry : instances)
			{
				roomOfEntry(c_currentEntry).getWorldBoundingBox();

				if (roomOfEntry(c_currentEntry).isARoom())
				{
					// Room items are positioned at (0,-5,0) without the final flag that the wall
					// correction below passes.
					roomOfEntry(c_currentEntry).setPosition(0,-5,0, false);

					// The containment check runs only when this load produced exactly one entry
					// and that entry is a room; it then checks every item in the ObjectSet against
					// the room's world box.
					if (instances.size == 1)
					{
						final Setting<ObjectPlacer.PlacementBatch> knownBatches_2 = ObjectPlacer.batchBus;
						ObjectSet b_roomAllItems = (ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId);
						final BoundingBox2 containerBB = b_roomAllItems.room.getWorldBoundingBox();
						BoundingBox2 itemBB;
						for (Furniture2 currentMember : b_roomAllItems)
						{
							itemBB = currentMember.getWorldBoundingBox();
							// An item outside the room throws ReadException unless it is a wall
							// item. A wall item is placed on a surface and checked again; if it is
							// still outside, it is moved to the negated target and the exception
							// is thrown.
							if (!containerBB.contains(itemBB))
							{
								// Only wall items may be moved back inside the room.
								if (currentMember.getOrientation() != Model3D.Orientation.wall)
								{
									throw new ReadException(currentMember);
								}
								final Vector32 targetWallPos = ObjectPlacer.placeOnSurface(currentMember, itemBB, containerBB);
								// itemBB is read again after placing, so the test sees the
								// item's new box.
								itemBB = currentMember.getWorldBoundingBox();
								if (!containerBB.contains(itemBB))
								{
									targetWallPos.scale(-1);
									currentMember.setPosition(targetWallPos.x, targetWallPos.y, targetWallPos.z, true);
									throw new ReadException(currentMember);
								}
							}
							else
							{
								// An item inside the room whose box extends past the room's max z
								// is placed on a surface as well.
								if (itemBB.getMax().z > containerBB.getMax().z)
								{
									ObjectPlacer.placeOnSurface(currentMember, itemBB, containerBB);
								}
							}
						}
					}
				}
			}

			// Picking of multiple items
			if (pickingEnabled)
			{
				final Snapper b_smith = a_scene.placer.snapper;
				b_smith.solver.members = b_allRooms;
				// Averages the loaded items' base positions, e.g. (0,0,0) and (2,0,4) give
				// (1,0,2). instances is non-empty here, so the size is never zero. The average is
				// subtracted from the snapper centre, and the group is moved by the result.
				Vector32 e_averagedCenter = new Vector32(0.0f);
				for (Pickable currentMember : b_allRooms)
				{
					e_averagedCenter.add(currentMember.getBasePos());
				}
				e_averagedCenter.scale(1f/b_allRooms.size);
				b_smith.center.sub(e_averagedCenter);
						
				b_smith.groupMover.moveBy(b_allRooms, b_smith.center, false);

				Furniture2 splitVictim;
				BoundingBox2 combinedBoundingBox = new BoundingBox2();
				combinedBoundingBox.reset();

				for (Furniture2 currentMember : b_allRooms)
				{
					combinedBoundingBox.extend(currentMember.getWorldBoundingBox());
				}
				final PickingContext b_picker = b_smith.picker;
				// The first loaded item is the reference whose collision count is compared with
				// each other item.
				splitVictim = b_allRooms.iterator().next();

				// -- PASS 1. collisions of the first loaded item.
				b_picker.reset();
				// DEGREE mode with the reference item set counts its collisions; the count is read
				// before the picker is reset for the next pass.
				b_picker.state = PickingContext.LoadMode.DEGREE;
				b_picker.currentObject = splitVictim;
				b_smith.solver.reset();
				b_smith.solver.solve(b_picker);

				final int collisionTotalBase = b_picker.count;

				// -- PASS 2. gather all colliding items.
				b_picker.reset();
				// GATHER mode with no current object collects colliding items, copied into
				// b_westFurn because later passes reset the picker.
				b_picker.state = PickingContext.LoadMode.GATHER;
				b_picker.currentObject = null;

				b_smith.solver.reset();
				b_smith.solver.solve(b_picker);

				final ArrayList2<Furniture2> b_westFurn = new ArrayList2<>(b_picker.objects);

				Vector32 bestShieldCandidate = new Vector32(0.0f);
				Vector32 e_reverseShieldCandidate = new Vector32(0.0f);
				for (final Furniture2 c_loophole : b_westFurn)
				{
					// Loaded items are not separated from each other; only other colliding items
					// are handled.
					if (b_allRooms.contains(c_loophole))
					{
						continue;
					}

					final BoundingBox2 h_currentCandidateBB = c_loophole.getWorldBoundingBox();
					b_picker.reset();
					b_picker.state = PickingContext.LoadMode.DEGREE;
					b_picker.currentObject = c_loophole;

					b_smith.solver.reset();
					b_smith.solver.solve(b_picker);

					final int collisionTotalOther = b_picker.count;

					// -- PASS 3. direction of the constraints between this item and the loaded ones.
					bestShieldCandidate.setZero();
					b_picker.reset();
					b_picker.state = PickingContext.LoadMode.GETTER;
					b_picker.currentObject = c_loophole;

					b_smith.solver.reset();
					b_smith.solver.solve(b_picker);

					// Keeps the direction of the last constraint in which one side is the loaded
					// list itself (compared by reference) and that side does not contain the
					// candidate.
					for (Constraint c_currentConstraint : b_smith.solver.result.constraints)
					{
						if ((!c_currentConstraint.second.members.contains(c_loophole) && c_currentConstraint.second.members == b_allRooms) || (!c_currentConstraint.first.members.contains(c_loophole) && c_currentConstraint.first.members == b_allRooms))
						{
							bestShieldCandidate.set(c_currentConstraint.direction);
						}
					}

					if (bestShieldCandidate.isZero())
					{
						// A gathered item with no constraint direction is skipped; the loop
						// goes on with the next one.
						continue;
					}

					// Short directions are stretched to half the combined box diagonal; dimensions
					// (2,2,1) have length 3, so the minimum length is 1.5.
					if (bestShieldCandidate.length() < combinedBoundingBox.getDimensions().length() / 2.0f)
					{
						bestShieldCandidate.setLength(combinedBoundingBox.getDimensions().length() / 2.0f);
					}

					// -- PASS 4. push the item with fewer collisions away.
					if (combinedBoundingBox.intersects(h_currentCandidateBB))
					{
						// The candidate is pushed along the direction when the reference item has
						// more collisions; otherwise the reference item is pushed the opposite
						// way.
						if (collisionTotalBase > collisionTotalOther)
						{
							b_picker.push(bestShieldCandidate, c_loophole, b_smith.solver, false, bestShieldCandidate, b_smith.groupMover);
						}
						else
						{
							e_reverseShieldCandidate.set(bestShieldCandidate);
							e_reverseShieldCandidate.scale(-1.0f);
							b_picker.push(e_reverseShieldCandidate, b_allRooms.iterator().next(), b_smith.solver, false, e_reverseShieldCandidate, b_smith.groupMover);
						}
					}

					final Vector32 e_overlap = combinedBoundingBox.getOverlap(h_currentCandidateBB);
					// The overlap is shortened by 0.5 before the positivity test. The orientation
					// then zeroes the axes an item must keep: y for floor items, z for wall items,
					// both for floor-and-wall items.
					e_overlap.setLength(e_overlap.length() - 0.5f);
					if (BoundsChecks.isPositive(e_overlap))
					{
						switch (c_loophole.getOrientation())
						{
							case floor:
								e_overlap.y = 0.0f;
								break;
							case wall:
								e_overlap.z = 0.0f;
								break;
							case floor_and_wall:
								e_overlap.y = 0.0f;
								e_overlap.z = 0.0f;
								break;
							default:
								break;
						}
						// The side pushed follows the same collision-count rule as above, with the
						// overlap or the direction negated to suit.
						if (collisionTotalBase > collisionTotalOther)
						{
							e_overlap.scale(-1.0f);
							b_picker.push(e_overlap, c_loophole, b_smith.solver, true, bestShieldCandidate, b_smith.groupMover);
						}
						else
						{
							final Furniture2 c_firstItem = b_allRooms.iterator().next();
							bestShieldCandidate.scale(-1.0f);
							b_picker.push(e_overlap, c_firstItem, b_smith.solver, true, bestShieldCandidate, b_smith.groupMover);
						}
					}
				}

				// Clamp all in bounds.
				for (Furniture2 currentItem : b_allRooms)
				{
					// After separation, every loaded item is clamped into the placer's bounds.
					a_scene.placer.bounds.clamp(currentItem);
				}
			}
			// Placement is refreshed for all loaded items whether or not picking ran.
			ObjectPlacer.refreshPlacement(b_allRooms);

			if (emptyBefore)
			{
				// Reset only for scenes that were empty before this run, so an existing view keeps
				// its camera.
				a_scene.cameraController.reset(false);
			}
		}

		// Plane tracking is updated after placement; if it is not ready, its owning controller is
		// refreshed.
		a_scene.planeTracking.update();

		if (!a_scene.planeTracking.isReady())
		{
			((ArSceneController) a_scene.planeTracking.owner).refresh();
		}

		// Pending accessories are removed from the scene but kept in the map, so rollback can
		// re-attach them.
		for (final ArrayList2<ItemUpdate> a_currentCached : pendingAccessories.values())
		{
			for (final ItemUpdate a_currentUpdate : a_currentCached)
			{
				a_currentUpdate.remove();
			}
		}	

		Profiler.LAST_LOADING_PERIOD.tock();
	}

	@Override
	public void rollback(ArSceneController controller)
	{
		// Detaches each loaded accessory by releasing its slot on the root parent, refreshing it,
		// removing it from its slot's children and removing it. Accessories without a root parent
		// are skipped.
		for (final ArrayList2<ItemUpdate> currentList : itemsByRoom.values())
		{
			for (final ItemUpdate currentPair : currentList)
			{
				if (currentPair.getRootParent() == null)
				{
					continue;
				}

				final Furniture2 currentParent = currentPair.getRootParent();
				// Detach the accessory from its parent.
				final Furniture2 referencedSlot = currentPair.getParent();
				currentParent.releaseSlot(currentPair.attachPoint, referencedSlot.attachPoints);
				ObjectSet.refreshItem(currentPair);
				referencedSlot.removeChild(currentPair);
				currentPair.remove();
			}
		}

		// Re-attach the pending accessories, in order.
		for (final Map.Entry<Furniture2, ArrayList2<ItemUpdate>> currentCache : pendingAccessories.entrySet())
		{
			// The TreeSet replays accessories by ascending order, without adding them to the world
			// and without a spawn point; a failed attach is reported and the loop goes on.
			final TreeSet<ItemUpdate> b_fastLookup = new TreeSet<>(ModelSceneLoader::compareItems);
			b_fastLookup.addAll(currentCache.getValue());

			for (final ItemUpdate currentPair : b_fastLookup)
			{
				try
				{
					attachAccessory(currentCache.getKey(), currentPair, false, null);
					currentPair.getParent().addChild(currentPair);
				}
				catch (ExecutionException2 | ValidationException attachException)
				{
					ErrorReporter.report(attachException);
				}
			}
		}

		ObjectSet.refreshGroups(pendingAccessories);

		// Remove the loaded items.
		for (final Furniture2 b_currentEntry : instances.map(ModelSceneLoader::roomOfPair))
		{
			b_currentEntry.remove();
		}
	}

	/**
	 * Passes pendingAccessories to room.attach. A false result throws ValidationException, while a
	 * null room only logs an error and returns.
	 */
	public void attachAccessory(Furniture2 room, ItemUpdate accessory, boolean addToWorld, Model3D.SpawnPoint pretransform) throws ExecutionException2, ValidationException
	{
		if (room != null)
		{
			if (!room.attach(accessory, pendingAccessories, addToWorld, pretransform))
			{
				throw new ValidationException(accessory, room);
			}
		}
		else
		{
			Gdx.app.error("Accessory load error", "No model to support this accessory.");
		}
	}

	/**
	 * Factory hooks: createItem builds an accessory on a parent or slot, which may be null;
	 * createRoom builds furniture; createPlacement returns slots and configs for a target that may
	 * be null; createMaterial may return null to restore defaults.
	 */
	public abstract ItemUpdate createItem(Model3D<? extends T> inputValue, Furniture2 itemSet);
	public abstract Furniture2 createRoom(Model3D<? extends T> inputValue);
	public abstract ModelData createPlacement(LayoutContext target, Model3D<? extends T> inputValue);
	public abstract TextureCombo createMaterial(Model3D<? extends T> cachedValue);

}
