/*
 * Ties the selection slot, the focused POI, the POI panel and the AR camera together.
 * selectAccessory and selectNode put a target into the shared slot, set the active flag, frame the
 * target with a two-second parallel camera timeline, then call applyFocus. applyFocus updates the
 * focused POI, runs the handler for its kind or sets the panel's slot mode, and fades targets by
 * distance. handlePoiClick either focuses a clicked POI and selects its item, or releases the
 * selection. moveCameraToFocus clears the active flag and the slot, then tweens the camera back to
 * the tracked end pose.
 */
package app.poi2;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Expo;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.camera.CameraAccessor;
import app.camera.CameraController;
import app.camera.CameraManager;
import app.camera.CameraRig;
import app.camera.CameraState;
import app.tracking.TrackingSignals;
import app.camera.ManipulatorState;
import app.editor.PoiBounds;
import app.editor.PoiUiConfig;
import app.editor.SelectionController;
import app.editor.SelectionState;
import app.editor.TweenSystem;
import app.filter.ClosetFilter;
import display.ScreenType;
import app.panel.LocationSet;
import app.panel.PanelBase;
import app.panel.SlotMode;
import app.planes.PlaneTrackingController;
import app.poi.AnchorPoiObj;
import app.poi2.handlers.ConfigHandler;
import app.poi2.handlers.PoiHandler;
import app.poi2.handlers.ShadeHandler;
import app.scene2.ArSceneController;
import app.scene2.ObjectPlacer;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import app.screen.ScreenManager;
import app.selection.SelectionBusyGuard;
import app.selection.SelectionTool;
import app.settings.Setting;
import app.track.Track;
import app.tween.TweenAngleFix;
import geom.bounds.BoundingBox2;
import tracking.GameContext;
import math.Vector32;

import java.util.EnumMap;
import java.util.Map;

public class PoiController
{
	/**
	 * Initialised in the constructor; it is set to false when the active selection is released and
	 * to true after select.
	 */
	public static final Setting<Boolean> VISIBILITY_SETTING = new Setting<>();
	/** Zone selections take the whole zone through the root furniture (the select-all-zone toggle). */ public boolean selectAllZone;

	public final ArSceneController scene;
	public final ObjectPlacer camera;
	public final PoiPanel panel;
	/**
	 * The constructor fills this map for CONFIG, SHADE and ADD_ACCESSORY; applyFocus looks up the
	 * handler by the kind of the slot's POI.
	 */
	public final Map<AnchorPoiObj.Mode, PoiHandler> handlers = new EnumMap<>(AnchorPoiObj.Mode.class);
	public final SelectionTool inputState;

	public final PoiFocus focus;
	public final TweenSystem output;
	/**
	 * Set true by selectAccessory and selectNode and false by moveCameraToFocus; hasActivePoi also
	 * requires a current selection.
	 */
	public boolean active = false;
	public final SelectionController.SelectionSlot context;
	/**
	 * Chooses what applyFocus does to the current selection: it is cleared when this is true and
	 * collapsed otherwise.
	 */
	public boolean refreshing;
	/** The POIs answer taps; a screen switch enables them again. */
	public boolean enabled = true;
	

	/**
	 * focus is created before inputState and panel, since both are handed this controller. The
	 * slot listener is added last, so every later slot change collapses the panel.
	 */
	public PoiController(SelectionController.SelectionSlot context2, ArSceneController scene, TweenSystem tweenSystem)
	{
		this.context = context2;
		this.focus = new PoiFocus(context2);
		this.scene = scene;
		this.camera = scene.placer;
		VISIBILITY_SETTING.init();
		this.inputState = new SelectionTool(this, context2);
		this.panel = new PoiPanel(context2, scene, this);
		
		output = tweenSystem;

		handlers.put(AnchorPoiObj.Mode.CONFIG, new ConfigHandler(this));
		handlers.put(AnchorPoiObj.Mode.SHADE, new ShadeHandler(this));
		// Hides the POIs, focuses this POI and emits its apply mode. A shadeable POI wins over a
		// CONFIG kind: shadeable gives SHADE, otherwise CONFIG gives REPLACE, and anything else
		// gives ADD.
		handlers.put(AnchorPoiObj.Mode.ADD_ACCESSORY, new PoiHandler(this) {
			@Override
			public void handle(AnchorPoiObj poi, SelectionState entity, boolean forceRefresh)
			{
				PoiFocus focus = getFocus(PoiController.this);
				focus.visibility = SelectionController.PoiVisibility.POI_UNVISIBLE;
				focus.setFocus(poi);
				SelectionTool.ApplyMode action = SelectionTool.ApplyMode.ADD;
				if (poi.shadeable)
				{
					action = SelectionTool.ApplyMode.SHADE;
				}
				else if (poi.kind == AnchorPoiObj.Mode.CONFIG)
				{
					action = SelectionTool.ApplyMode.REPLACE;
				}
				PoiFocus.eventBus.emit(new SelectionTool.ConfigPointData(poi, action));
			}
		});
	
		context2.listeners.add(this::refreshPanel);
	}

	public static PoiFocus getFocus(PoiController controller)
	{
		return controller.focus;
	}

	private void refreshPanel(SelectionState state)
	{
		panel.collapse();
	}

	public static boolean isAccessory(BasicObj comp)
	{
		return comp instanceof ItemUpdate;
	}

	/**
	 * An id of -1 matches any furniture.
	 */
	public static boolean matchesId(long id, Furniture2 comp)
	{
		return id == -1L || comp.furnitureId == id;
	}


	
	/**
	 * Does nothing unless hasActivePoi is true, so calling it twice releases only once. The camera
	 * tween runs only on the AR screen, with an engine context, a tracking quality other than NONE
	 * and a non-zero track offset.
	 */
	public void moveCameraToFocus(boolean useTweening)
	{
		if (!hasActivePoi())
		{
			return;
		}

		VISIBILITY_SETTING.set(Boolean.FALSE);
		active = false;

		context.clear();
		if (useTweening && !scene.tracking.isActive())
		{
			app.selection.SelectionController selection = camera.sel;
			// When the scene is paused and something is already selected, that selection is saved
			// instead of refreshed; either way it is resumed.
			if (!(scene.paused && selection.hasSelection()))
			{
				selection.refresh();
			}
			else
			{
				selection.saveSelection();
			}
			selection.resume();
		}

		CameraManager manager = scene.engineContext;
		if (ScreenType.AR == ScreenManager.getCurrentScreen().getType() && manager != null)
		{
			CameraController cameraController = manager.camera.controller;
			if (cameraController.quality != CameraController.QualityLevel.NONE)
			{
				Track track = cameraController.endPose;
				Vector32 faceDirection = track.offset;
				Vector32 endPosition = track.endPosition;
				Vector32 startPosition = track.startPosition;
				Vector32 startLook = track.endLookAt;
				// For example, end (0,0,0) and start (0,0,5) give a distance of 5, and the yaw is
				// computed from the vector pointing from end to start.
				float targetDistance = endPosition.distanceTo(startPosition);
				Vector32 forward = new Vector32(startPosition);
				forward.subtract(endPosition);
				float targetYaw = CameraAccessor.yawDegrees(forward);

				if (!faceDirection.isZero())
				{
					// Running tweens are killed first so they do not fight the new timeline over
					// the same rig.
					cameraController.tweens.killAll();
					TrackingSignals.focus.set(null);
					cameraController.loader.locked = true;
					// Five two-second tweens with easeInOutExpo run in parallel on the loader. The
					// yaw tween follows a TweenAngleFix path through a waypoint, and the
					// controller's TweenListener gets the callbacks.
					Timeline lookSequence = Timeline.createParallel();
					Tween positionTween = Tween.to(cameraController.loader, 4, 2.0F);
					positionTween.target(endPosition.x, endPosition.y, endPosition.z);
					Expo equation = TweenEquations.easeInOutExpo;
					positionTween.ease(equation);
					lookSequence.push(positionTween);
					Tween lookTween = Tween.to(cameraController.loader, 5, 2.0F);
					lookTween.target(startLook.x, startLook.y, startLook.z);
					lookTween.ease(equation);
					lookSequence.push(lookTween);
					Tween distanceTween = Tween.to(cameraController.loader, 7, 2.0F);
					distanceTween.target(targetDistance);
					distanceTween.ease(equation);
					lookSequence.push(distanceTween);
					Tween heightTween = Tween.to(cameraController.loader, 2, 2.0F);
					heightTween.target(startPosition.y);
					heightTween.ease(equation);
					lookSequence.push(heightTween);
					Tween yawTween = Tween.to(cameraController.loader, 1, 2.0F);
					yawTween.target(targetYaw);
					yawTween.path(new TweenAngleFix(0));
					yawTween.waypoint(0.0F);
					yawTween.ease(equation);
					lookSequence.push(yawTween);
					lookSequence.setCallbackTriggers(9);
					lookSequence.setCallback(cameraController.new TweenListener());
					lookSequence.start(cameraController.tweens);
				}
			}
		}
	}

	/**
	 * True only while a selection exists and the active flag has not been cleared by
	 * moveCameraToFocus.
	 */
	public boolean hasActivePoi()
	{
		return context.current != null && active;
	}

	/** Used to update the POI according to the new entity type. */
	public void refreshFor(ItemUpdate change, boolean useDeferred)
	{
		// Every POI of the changed item's parent is refreshed even when nothing is active.
		Furniture2 parent = change.getParent();
		for (AnchorPoiObj poi : parent.getAllPois())
		{
			poi.refresh();
		}

		if (!hasActivePoi()) {
			return;
		}

		Furniture2 root = parent.getRootParent();
		ManipulatorState.update(root);

		SelectionState ui = context.current;
		Furniture2 target = ui.target;
		// If the change is neither the target nor contains it, the focus is only reapplied, with
		// no deferred update.
		if (change != target && change.findAccessoryById(target.furnitureId) == null)
		{
			applyFocus(focus.poi, false);
			return;
		}

		// A composed group is reselected through its room, or through the parent when there is no
		// room, unless a deferred update was requested.
		if (ui.isComposedGroup() && !useDeferred)
		{
			Furniture2 parentNode = change.getParent();
			Furniture2 anchor = parentNode.asRoomOrNull();
			if (anchor == null)
			{
				anchor = change.getParent();
			}

			if (anchor instanceof ItemUpdate) {
				selectAccessory((ItemUpdate) anchor, null, false, true, null);
			}
			else selectNode(anchor, null, false, true, null);
		}
	}

	public final boolean selectAccessory(final ItemUpdate accessory, final String modifier, boolean mode, boolean useTweening, PoiUiConfig flag)
	{
		// Always returns true; nothing happens when the item has no UI for these flags.
		if (PoiUiConfig.hasUi(flag, accessory))
		{
			 Furniture2 parent = accessory.getParent();
			 SelectionState existingBuilder = this.context.current;
			 // The previous target is captured before select replaces the slot's current
			 // selection.
			 Furniture2 existingTarget = existingBuilder != null ? existingBuilder.target : null;

			if (PoiUiConfig.isPoiOnlyMode(flag, accessory))
			{
				this.context.select(accessory.getRootParent(), modifier, this.output, flag);
			}
			else
			{
				// An accessory with an empty external model box is represented by its parent.
				this.context.select(accessory.getExternalModelBB().isEmpty() ? parent : accessory, modifier, this.output, flag);
			}
			AnchorPoiObj poi = parent.findPoiFor(accessory);
			AnchorPoiObj current = focus.poi;
			// When the target is unchanged, the already focused POI is kept instead of looking it
			// up again.
			if (current != null && existingTarget == this.context.current.target)
			{
				poi = current;
			}

			// The update is deferred when settings force a refresh, no POI was found, or the POI
			// differs from the focused one.
			boolean useDeferredUpdate = accessory.getSettings().forceRefresh || poi == null || poi != focus.poi;
			this.active = true;

			// mode and useTweening land in frameSelection's forceTweening and isRootSelection
			// parameters, and framing runs before the focus is applied.
			frameSelection(mode, useTweening);
		
			applyFocus(poi, useDeferredUpdate);
		}
		return true;
	}

	public final boolean selectNode(final Furniture2 node, final String modifier, boolean mode, boolean useTweening, final PoiUiConfig flags)
	{
		if (PoiUiConfig.hasUi(flags, node))
		{
			// This is the first accessory found by the matching-only filter; it is null when none
			// matches.
			ItemUpdate accessory = (ItemUpdate) node.first(ClosetFilter.ACCESSORY_SEARCH_ONLY_MATCHING);
			boolean useDeferredUpdate;

			if (!PoiUiConfig.isPoiOnlyMode(flags, node) && accessory != null)
			{
				AnchorPoiObj poi = node.findPoiFor(accessory);
				useDeferredUpdate = node.getSettings().forceRefresh || poi == null || poi != focus.poi;
				this.context.select(accessory, modifier, this.output, flags);
			}
			else
			{
				this.context.select(node, modifier, this.output, flags);
				// Selecting the node itself always defers the update.
				useDeferredUpdate = true;
			}

			this.active = true;

			frameSelection(mode, useTweening);
			applyFocus(focus.poi, useDeferredUpdate);
		}
		return true;
	}

	/**
	 * Returns early when plane tracking is ready and the plane too. It also needs the AR screen,
	 * an engine context, a tracking quality other than NONE and a valid world box; otherwise no
	 * camera move happens.
	 */
	public final void frameSelection(final boolean forceTweening, final boolean isRootSelection)
	{
		SelectionState current = this.context.current;
		Furniture2 node = current.target;
		PlaneTrackingController tracking = scene.tracker;
		if (tracking.ready && tracking.isPlaneReady())
		{
			return;
		}
		
		CameraManager manager = scene.engineContext;
	
		if (ScreenType.AR == ScreenManager.getCurrentScreen().getType() && manager != null && scene.getTrackingQuality() != CameraController.QualityLevel.NONE && node.getWorldBoundingBox().isValid())
		{
			if (forceTweening)
			{
			   // With forceTweening, the end pose is applied to the rig's camera and transform
			   // before the new framing.
			   CameraController controller = manager.camera.controller;
			   Track track = controller.endPose;
			   CameraRig rig = controller.loader;
			   track.apply(rig.camera, rig.transform);
			}
			
			// POI-only selections only move the camera for a root selection
			if (current.isPoiOnlyMode() && isRootSelection || !current.isPoiOnlyMode()) {
				CameraController cameraController = manager.camera.controller;

			if (cameraController.quality != CameraController.QualityLevel.NONE)
			{
				// reset tweening
				cameraController.tweens.killAll();
				// An external item is framed by its external model box instead of its world box.
				BoundingBox2 focus = node.getSettings().external && node instanceof ItemUpdate ? node.getExternalModelBB() : node.getWorldBoundingBox();
				Vector32 lookOffset = new Vector32(cameraController.state.lookOffset);
				Vector32 center = focus.getCenter();
				Vector32 extents = focus.getExtents();
				Vector32 outwardVector = new Vector32(extents);
				// The view direction starts as the normalised box extents. A direction whose dot
				// with UP exceeds 0.8 is tilted half a unit toward DOWN, and any other is tilted
				// half a unit toward UP, then normalised again.
				outwardVector.normalize();
				Vector32 up = Vector32.UP;
				float dot = outwardVector.dot(up);
				if (dot > 0.8F)
				{
					Vector32 shift = new Vector32(Vector32.DOWN);
					shift.scale(0.5F);
					outwardVector.add(shift);
					outwardVector.normalize();
				}
				else
				{
					Vector32 shift = new Vector32(up);
					shift.scale(0.5F);
					outwardVector.add(shift);
					outwardVector.normalize();
				}

				// The box's lowest y feeds the distance computation; 0 is used when the chosen box
				// is invalid.
				float yMin = (focus.isValid() ? focus.getMin().getY() : 0.0F);
				float baseDistance = cameraController.state.computeDistance(yMin);
				CameraState state = cameraController.state;
				// For example, a base distance of 3 with framing scale 1.5 gives 4.5, but a
				// minDistance of 5 raises it to 5.
				float targetDistance = Math.max(baseDistance * state.framing.scale, state.minDistance);
				// target position = center + outward × distance; only its y becomes the height
				// target, while the yaw comes from the outward vector.
				Vector32 targetPosition = (Vector32) new Vector32(outwardVector).copyScaled(targetDistance);
				targetPosition.add(center);
				float targetYaw = CameraAccessor.yawDegrees(outwardVector);
				Vector32 camPos = (Vector32) cameraController.loader.camera.getPosition();
				float distance = (float) Math.sqrt(camPos.distanceSquared((Vector32) targetPosition));
				// a camera already close to the target jumps there without animation
				float duration = distance < 10.0F ? 0.0F : 2.0F;
				
				// The static look-at target is set to the box center before the timeline starts.
				CameraAccessor.lookAtTarget = center;
                
				Timeline seq = Timeline.createParallel();
				// manipulate location, target and distance to show whole entity on screen
				Tween positionTween = Tween.to(cameraController.loader, 4, duration);
				positionTween.target(center.x, center.y, center.z);
				Expo equation = TweenEquations.easeInOutExpo;
				positionTween.ease(equation);
				seq.push(positionTween);
				Tween lookTween = Tween.to(cameraController.loader, 5, duration);
				lookTween.target(lookOffset.x, lookOffset.y, lookOffset.z);
				lookTween.ease(equation);
				seq.push(lookTween);
				Tween distanceTween = Tween.to(cameraController.loader, 7, duration);
				distanceTween.target(targetDistance);
				distanceTween.ease(equation);
				seq.push(distanceTween);
				Tween heightTween = Tween.to(cameraController.loader, 2, duration);
				heightTween.target(targetPosition.y);
				heightTween.ease(equation);
				seq.push(heightTween);
				Tween yawTween = Tween.to(cameraController.loader, 6, duration);
				yawTween.target(targetYaw);
				yawTween.waypoint(0.0F);
				yawTween.path(new TweenAngleFix(0));
				yawTween.ease(equation);
				seq.push(yawTween);
				seq.setCallbackTriggers(9);
				seq.setCallback(cameraController.new TweenListener());
				seq.start(cameraController.tweens);
	          }
			}
			
		}
	}


	/**
	 * Returns at once without notifying when there is no current selection.
	 */
	public final void applyFocus(final AnchorPoiObj poi, final boolean useDeferredUpdate)
	{
	   SelectionState ui = this.context.current;
	   if (ui == null) return;
       
		if (this.refreshing)
		{
			ui.clearSelection();
		}
		else
		{
			ui.collapse();
		}

		// A null POI leaves the current focus and the panel as they are.
		if (poi != null)
		{
			panel.onPoiSelected(poi);
			focus.setFocus(poi);
		}
		AnchorPoiObj poi2 = ui.getPoi();
		// When the slot has a POI and is not delete-only, that POI's handler runs only if it
		// differs from the POI passed in, and then the panel is hidden. Otherwise an editable
		// selection sets the panel's mode instead.
		if (!ui.isDeleteOnly() && poi2 != null)
		{
			if (poi != poi2)
			{
				handlers.get(poi2.kind).handle(poi2, this.context.current, useDeferredUpdate);
				panel.hide();
			}
		}
		else if (ui.canEdit())
		{
			PanelBase configurator = panel;
			SelectionState state = configurator.selectionSlot.current;
			if (state != null)
			{
				LocationSet locations = state.target.locations;
				configurator.setLocationSet(locations);
				if (configurator.isPoiMode())
				{
					// REPLACE and SHADE are kept only if the target's location set supports them;
					// otherwise the mode falls back to FREE and the busy guard is released. Any
					// other mode goes to FREE without a release.
					switch (configurator.mode)
					{
						case REPLACE:
							if (locations.contains(SlotMode.REPLACE))
							{
								configurator.applyMode(SlotMode.REPLACE, useDeferredUpdate);
								break;
							}
							configurator.changeMode(SlotMode.FREE);
							SelectionBusyGuard.release();
							break;
						case SHADE:
							if (locations.contains(SlotMode.SHADE))
							{
								configurator.applyMode(SlotMode.SHADE, useDeferredUpdate);
								break;
							}
							configurator.changeMode(SlotMode.FREE);
							SelectionBusyGuard.release();
							break;
						default:
							configurator.changeMode(SlotMode.FREE);
							break;
					}
					configurator.show();
				}
				else
				{
					// Outside POI mode, SHADE is preferred over REPLACE, and the panel is
					// collapsed either way.
					if (configurator.locationSet.contains(SlotMode.SHADE))
					{
						configurator.applyMode(SlotMode.SHADE, useDeferredUpdate);
					}
					else if (configurator.locationSet.contains(SlotMode.REPLACE))
					{
						configurator.applyMode(SlotMode.REPLACE, useDeferredUpdate);
					}
					configurator.collapse();
				}
			}
		}
		this.notifyChanged();
		CameraManager engineContext = scene.engineContext;
		// notifyChanged runs before this null check and itself reads scene.engineContext.owner,
		// so only the point cloud switch is guarded against a null engine context.
		if (engineContext != null) engineContext.setPointCloudEnabled(false);
	}

	/** Handles a click on a POI: focuses it and selects its item, or releases the focus. */
	public boolean handlePoiClick(AnchorPoiObj poi)
	{
		// A POI that is not already focused gets focused. Its item is selected as well, with
		// camera tweening only when the POI's root differs from the current target. Every path
		// returns true.
		if (poi != null && poi.mode != SelectionController.PoiVisibility.POI_FOCUS)
		{
			if (this.context.current.canEdit() && poi.kind == AnchorPoiObj.Mode.CONFIG)
			{
				// An editable CONFIG POI is reported as visible; any other POI is reported as
				// focused.
				PoiBounds.onPoiEvent(SelectionController.PoiVisibility.POI_VISIBLE, hasActivePoi());
			}
			else
			{
				PoiBounds.onPoiEvent(SelectionController.PoiVisibility.POI_FOCUS, hasActivePoi());
			}
			focus.setFocus(poi);
			
			SelectionState ui = focus.context.current;
			SelectionTool.ApplyMode flag;
		
			switch (poi.kind)
			{
			case CONFIG:
				// A CONFIG POI applies POI_CLASSIC in POI-only mode and REPLACE otherwise; SHADE
				// applies SHADE and every other kind applies ADD.
				flag = ui.isPoiOnlyMode() ? SelectionTool.ApplyMode.POI_CLASSIC : SelectionTool.ApplyMode.REPLACE;
				break;
			case SHADE: 
				flag = SelectionTool.ApplyMode.SHADE;
			    break;
			default:
				flag = SelectionTool.ApplyMode.ADD;
				break;
			}
			PoiFocus.eventBus.emit(new SelectionTool.ConfigPointData(poi, flag));

			panel.onPoiSelected(poi);
			if (poi.isSelectable())
			{
				this.selectAccessory(poi.accessory, null, false, this.context.current != null && poi.getRootParent() != this.context.current.target, null);
			}
			return true;
		}
		// This point is reached with a null POI or one that is already focused. A null POI
		// releases the selection, while a focused one is handled only when a selection is active.
		PoiBounds.onPoiEvent(SelectionController.PoiVisibility.POI_VISIBLE, hasActivePoi());
		if (poi != null)
		{
			if (hasActivePoi())
			{
				SelectionBusyGuard.release();

				PanelBase panelConfigurator = panel;
				if (panelConfigurator.selectionSlot.current.canEdit() && panelConfigurator.isPoiMode())
				{
					panelConfigurator.changeMode(SlotMode.FREE);
				}

				SelectionState ui = this.context.current;
				boolean canEdit = ui.canEdit() && panel.isPoiMode();
				// This case covers a non-selectable POI while the target is an item: the item's
				// own POI is focused again.
				boolean isFurniture = !poi.isSelectable() && ui.target instanceof ItemUpdate;

				if (canEdit && isFurniture)
				{
	             ItemUpdate accessory = (ItemUpdate) ui.target;
	             applyFocus(accessory.getParent().findPoiFor(accessory), true);
				}
				else if (ui.getPoi() != null)
				{
					// Otherwise a slot that still has a POI releases the selection.
					moveCameraToFocus(!scene.tracking.isActive());
				}
			}	
		}
		else
		{
			moveCameraToFocus(!scene.tracking.isActive());
		}
		return true;
	}

	public boolean select(Furniture2 comp, String modifier, boolean useDeferredUpdate, PoiUiConfig flags) 
	{
		// The useDeferredUpdate argument is passed as the mode argument, tweening is always
		// requested, and the visibility setting is turned on afterwards.
		if (comp instanceof ItemUpdate)
		{
			selectAccessory((ItemUpdate) comp, modifier, useDeferredUpdate, true, flags);
		}
		else
		{
			selectNode(comp, modifier, useDeferredUpdate, true, flags);
		}
		VISIBILITY_SETTING.set(Boolean.TRUE);
		
		return true;
	}


	/** Enables the POIs; disabled, the active POI is released first. */
	public void setEnabled(boolean enabled)
	{
		if (!enabled)
		{
			// moveCameraToFocus does nothing when no POI is active, so disabling is then only the
			// flag change.
			moveCameraToFocus(false);
		}
		this.enabled = enabled;
	}

	/** Shows or hides the tracking's point cloud (the shared setting the AR view reads). */
	public void setPointCloud(boolean enabled)
	{
		PlaneTrackingController.POINT_CLOUD_KEY.set(enabled ? GameContext.PointCloudState.PT_CLOUD_ENABLE : GameContext.PointCloudState.PT_CLOUD_DISABLE);
	}

    public void notifyChanged()
	{
		// Fades the current selection's targets by their distance from the engine context's owner;
		// it needs both a current selection and an engine context.
		output.fadeByDistance(scene.engineContext.owner, this.context.current.collectTargets());
	}

}
