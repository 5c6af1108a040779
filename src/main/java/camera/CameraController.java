/*
 * Sets up the app's camera: a hidden matrix-stack node shifted by half the screen, and a camera
 * node whose field of view comes from the screen size, with fixed near and far planes. Two
 * ViewportUpdater instances are registered. One listens on the pointer signal to follow size
 * changes, and one runs each UPDATE render phase and calls back through onUpdate to refresh both
 * nodes. onPress copies the camera pose into a MotionState and onRelease copies it back, so a
 * release with an unchanged state restores the pose. The controller then registers itself as
 * Referencer's camera provider.
 */
package camera;

import scene.SceneNode;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

import app.camera.CameraManager;
import app.camera.ManipulatorState;

import app.scene2.RenderSignals;

import app.scene3.InputListener;

import app.platform.DeviceInfo2;

import app.util.MiscUtils;

import model.motion.MotionState;

import math.Vector32;
import app.engine.Engine;
import app.math.Vector3;

public class CameraController implements InputListener {

  public final Vector32 origin;
  public final SceneNode.MatrixStack handle;
  public final SceneNode.CameraNode camera;
  public final CameraManager cameraHelper;
  /** The camera as the engine's viewer: where it stands and looks (the view finder follows it). */
  public final Engine.Transform context = new Engine.Transform() {
    @Override
    public Vector3 getPosition() {
      return new Vector3(camera.getPosition());
    }

    @Override
    public Vector3 getDirection() {
      final Vector3 direction = new Vector3(camera.getDirection());
      direction.nor();
      return direction;
    }
  };

  public CameraController() {
	  
	Vector32 size = new Vector32(2000.0f,2000.0f, 2000.0f);
	this.origin = new Vector32(0.0f);
	// Width and height come from the settings object, which must be a DeviceInfo2 or the cast
	// throws.
	float w = ((DeviceInfo2)MiscUtils.getSettings()).getWidth();
	float h = ((DeviceInfo2)MiscUtils.getSettings()).getHeight();
	this.handle = MiscUtils.resolve(SceneNode.MatrixStack.class);
	this.handle.setVisible(false);	
	// Shifts the handle by half the screen on each axis; a 1080 by 1920 screen gives (-540, -960,
	// 0).
	this.handle.translate(-w/2, -h/2, 0);
	this.handle.update();	
	// This is the same fovDegrees formula ViewportUpdater applies on resize, so the starting size
	// and later sizes get the field of view from one rule.
	float angle =  (float) CameraManager.fovDegrees(w, h);		
    this.camera = MiscUtils.resolve(SceneNode.CameraNode.class);
    this.camera.setSize(size);
    this.camera.setFieldOfView(angle);
    this.camera.setWidth(w);
    this.camera.setHeight(h);
    this.camera.lookAt(0,0,0);    
    // Near 200 and far 500000 give a far-to-near ratio of 2500 across the depth range.
    this.camera.setNear(200.0f);    
    this.camera.setFar(500000.0f);  
    this.camera.update();
    // The updaters only touch camera and handle, which are already set at this point; the action-0
    // updater reads each pointer-signal event as a width-and-height FloatPoint.
    RenderSignals.pointerSignal.add(new ViewportUpdater(this, 0));
    RenderSignals.RenderPhase.UPDATE.register(new ViewportUpdater(this, 1));
    
    this.cameraHelper = new CameraManager(this.camera);
    
	// Registered last, once every final field holds its value.
	Referencer.getInstance().setCameraProvider(this);
  }
  
  /**
   * Refreshes the handle before the camera; this runs on each UPDATE phase through onUpdate.
   */
  private void resetCamera(Void event) {
	   this.handle.update();
	   this.camera.update();
  }

  @Override
  public void onPress(MotionState returnState) {
	  if (camera != null) {
		Vector32 p = camera.getPosition();
		Vector32 s = camera.getDirection();
		Vector32 a = camera.getUp();
		// The components are copied as floats, so the state keeps this pose even if the camera
		// moves afterwards.
		returnState.position.set(p.x, p.y, p.z);
		returnState.direction.set(s.x, s.y, s.z);
		returnState.up.set(a.x, a.y, a.z);
		returnState.fieldOfView = camera.getFieldOfView();
	  }
  }

  @Override
  public void onRelease(MotionState lastInertia) {
	  if (camera != null) {
		Vector32 position = lastInertia.position;
		camera.setPosition(position.x, position.y, position.z);
		Vector32 speed = lastInertia.direction;
	    camera.setDirection(speed.x, speed.y, speed.z);
	    Vector32 acceleration = lastInertia.up;
		camera.setUp(acceleration.x, acceleration.y, acceleration.z);
		camera.setFieldOfView(lastInertia.fieldOfView);
	  }
  }

  /**
   * Puts the camera back where it frames the scene's furnitures from the manipulator's default
   * placement (a scene loaded into an empty one); animate is kept for the callers that ask for a
   * move, the pose is set at once.
   */
  public void reset(boolean animate) {
    final ManipulatorState manipulator = cameraHelper.manipulator;
    if (manipulator == null || cameraHelper.camera == null) {
      return;
    }
    // The track built from the manipulator's default placement replaces whatever track the helper
    // held.
    cameraHelper.track = cameraHelper.buildTrack(manipulator.defaultPlacement);
    // Looks at the manipulator centre only while its target is valid, otherwise at the origin.
    cameraHelper.camera.setLookAt(manipulator.getTarget().isValid() ? manipulator.center : new Vector32(0f));
  }

  /**
   * Static bridge that lets ViewportUpdater reach the private resetCamera.
   */
  public static void onUpdate(CameraController controller, Void event) {
	  controller.resetCamera(event);
  }

}
