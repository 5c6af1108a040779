/*
 * Serves two signals with one class, chosen by action. With action 0 the event is a FloatPoint
 * whose x and y are the new width and height, truncated to ints. Any other action refreshes the
 * camera and handle through CameraController.onUpdate. The camera is resized only when its
 * whole-pixel size differs, and its field of view is recomputed only when the current screen's
 * z-index matches none of four screen type ids.
 */
package camera;

import util.signal.Consumer;

import app.engine.OverlayComponent;
import app.engine.TrackingComponent;

import app.geometry.FloatPoint;

import app.scene.BackgroundScreen;
import app.scene.ForegroundScreen;

import scene.SceneNode;

import app.screen.ScreenManager;

import app.camera.CameraManager;

public final class ViewportUpdater extends Object  implements Consumer {
    // 0: viewport resize, otherwise: render update
    public final int action;
    public final CameraController controller;
    
    public ViewportUpdater(CameraController controller, int action) {
        this.action = action;
        this.controller = controller;
        
    }
        
    @Override
    public void accept(Object event)
    {
        switch (action) {
            case 0:
            {
                // Because of truncation, an event of 1080.6 by 1920.2 compares as 1080 by 1920 and
                // changes nothing on a camera of that size.
                int w = (int)((FloatPoint) event).x;
                int h = (int)((FloatPoint) event).y;

                //Update only if needed
                if (controller.camera != null &&
                 (w != (int)controller.camera.getWidth() || h != (int)controller.camera.getHeight())) {
                    controller.camera.setWidth((float) w);
                    controller.camera.setHeight((float) h);
                    SceneNode.CameraNode cameraNode = controller.camera;

                    if (ScreenManager.getCurrentScreen().getZIndex() != TrackingComponent.TYPE_ID &&
                            ScreenManager.getCurrentScreen().getZIndex() != OverlayComponent.TYPE_ID &&
                            ScreenManager.getCurrentScreen().getZIndex() != BackgroundScreen.typeId &&
                            ScreenManager.getCurrentScreen().getZIndex() != ForegroundScreen.typeId) {
                        //Computing FOV with adequate aspect ratio
                        float fovY = (float) CameraManager.fovDegrees((float) w, (float) h);
                        cameraNode.setFieldOfView(fovY);
                    }

                    cameraNode.update();
                }

                // Runs on every size event, even when the camera size was left unchanged.
                if (controller.handle != null) {
                    controller.handle.resize(false, w, h);
                    controller.handle.update();
                }
                return;
            }
            default:
                // Only null can be cast to Void, so the UPDATE-phase event must be null or this
                // cast throws.
                CameraController.onUpdate(controller, (Void) event);
                return;
        }
    }
}
