/*
 * Routes signal callbacks to a CameraManager, which registers five of these with indices 0 to 4
 * for the viewport listeners, the update phase, the frame-end signal, and the pointer and touch
 * signals. Index 0 stores or restores a camera pose from viewport events. The other indices
 * forward to the manager's private handlers through its static bridges.
 */
package app.camera;

import viewport.ViewportEvent;
import observables.ObservableStates;
import tracks.Track;
import util.signal.Consumer;
import math.Vector32;

public final class CallbackAdapter implements Consumer<Object>
{
    public final int index;
    public final CameraManager owner;

    public CallbackAdapter(CameraManager owner, int index)
    {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void accept(Object arg)
    {
        // Each index assumes its own argument type, and a mismatched argument fails at the cast.
        switch (index)
        {
            case 0:
            {
                CameraManager manager = this.owner;
                ViewportEvent event = (ViewportEvent) arg;

                if (event.store)
                {
                    switch (event.mode)
                    {
                        case CUSTOM:
                            // buildTrack also moves and aims the camera node, so storing a custom
                            // or default placement changes the view at once; CURRENT only drops
                            // the stored pose.
                            manager.track = manager.buildTrack(event.placement);
                            break;
                        case CURRENT:
                            manager.track = null;
                            break;
                        case DEFAULT:
                            manager.track = manager.buildTrack(manager.manipulator.defaultPlacement);
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    // Restore the stored camera pose
                    Track saved = manager.track;
                    CameraRig camera = manager.camera;

                    // Nothing happens when no rig exists yet or no pose was stored.
                    if (camera != null && saved != null)
                    {
                        camera.setLookAt((Vector32) saved.lookAt);
                        camera.setPose((Vector32) saved.position, (Vector32) saved.direction, (Vector32) saved.up);
                    }
                }
                return;
            }
            case 1:
                CameraManager.invokeUpdate(owner, (Void) arg);
                return;
            case 2:
                CameraManager.invokeRelease(owner, (Void) arg);
                return;
            case 3:
                CameraManager.invokePointerEvent(owner, (ObservableStates.PointerEvent) arg);
                return;
            default:
                CameraManager.invokeTouchEvent(owner, (ObservableStates.TouchEvent) arg);
                return;
        }
    }
}
