/*
 * Plays the camera load animation. It first optionally applies visibility for the current screen,
 * resets tracking and moves all placed objects by a zero vector. Then, if the camera manager is
 * enabled and has a controller, it drives the controller's loader toward the committed camera
 * state. A reverse run, or an invalid state target, moves the loader to the state pose through a
 * single animateTo call. Otherwise the loader starts at the target pose, and a parallel tween
 * timeline on the controller's tween manager moves it over four seconds. Nothing happens without
 * an engine context, and rollback does nothing.
 */
package app.command2;

import app.camera.CameraAccessor;
import app.camera.CameraController;
import app.camera.CameraManager;
import app.camera.CameraMotion;
import app.camera.CameraState;
import app.command.Command;
import app.scene2.ArSceneController;
import app.scene2.ObjectPlacer;
import app.scene2.ObjectSet;
import app.screen.ScreenManager;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import math.Vector32;

public class AnimateLoadCommand extends Command {
    public boolean reverse;
    public boolean saveFirst;

    public AnimateLoadCommand()
    {
        this.description = "CmdAnimateLoad";
    }

    @Override
    public void run(final ArSceneController context) {
        // Without a camera manager there is no loader to animate, so the command returns before
        // touching tracking or objects.
        if (context.engineContext == null) {
            return;
        }

        if (this.saveFirst) {
            ObjectSet.applyVisibilityAll(ScreenManager.getCurrentScreen().getZIndex());
        }
        context.tracking.resetState();
        ObjectPlacer.moveAllBy(new Vector32(0.0f));
        final CameraManager engineContext = context.engineContext;
        final boolean reverse = this.reverse;
        if (engineContext.enabled) {
            final CameraController controller = engineContext.camera.controller;
            if (controller != null) {
                // a zero duration jumps straight to the pose without tweening
                final float duration = reverse ? 0.0f : 4.0f;
                final CameraState state = controller.state;
                // The snapshot reference is taken before commit and later decides which of the two
                // timelines is built.
                final CameraState.Snapshot snapshot = state.snapshot;
                state.commit();
                // With reverse set the duration is 0 and this branch always runs, so the timelines
                // are only built for a forward run whose state target is valid.
                if (duration == 0.0f || !controller.state.getTarget().isValid()) {
                    final CameraMotion loader = controller.loader;
                    final Vector32 pose = controller.state.pose;
                    final Vector32 position = loader.position;
                    // start begins as a copy of the loader position and is then overwritten with
                    // the pose, so animateTo receives a new vector rather than the live loader
                    // position.
                    final Vector32 start = new Vector32(position);
                    start.set(controller.state.pose);
                    loader.animateTo(pose, start, controller.state.duration);
                }
                else {
                    controller.loader.setPose(controller.state.getPoseFor(null));
                    final CameraMotion loader2 = controller.loader;
                    final Vector32 targetPose = controller.state.targetPose;
                    final Vector32 position2 = loader2.position;
                    final Vector32 start2 = new Vector32(position2);
                    start2.set(controller.state.targetPose);
                    loader2.animateTo(targetPose, start2, controller.state.duration);
                    controller.loader.setPose(controller.loader.position);
                    // The shared look-at target is the loader's position vector itself, so it
                    // follows the loader as the position tween moves it.
                    CameraAccessor.lookAtTarget = controller.loader.position;
                    // With a stored position, the yaw tween ends one full turn past the pose yaw
                    // and the height is tweened as well. Without one, only yaw, zoom and position
                    // are tweened.
                    if (snapshot.hasPosition) {
                        final Timeline timeline = Timeline.createParallel();
                        final Tween yawTween = Tween.to(controller.loader, 6, duration);
                        yawTween.target(CameraAccessor.yawDegrees(controller.state.pose) + 360.0f);
                        timeline.push(yawTween);
                        final Tween heightTween = Tween.to(controller.loader, 2, duration);
                        heightTween.target(controller.state.pose.y);
                        timeline.push(heightTween);
                        final Tween zoomTween = Tween.to(controller.loader, 7, duration);
                        zoomTween.target(controller.state.zoom);
                        timeline.push(zoomTween);
                        final Tween positionTween = Tween.to(controller.loader, 4, duration);
                        final Vector32 position3 = controller.loader.position;
                        positionTween.target(position3.x, position3.y, position3.z);
                        timeline.push(positionTween);
                        timeline.setCallbackTriggers(9);
                        timeline.setCallback(controller.new Callback(null));
                        timeline.start(controller.tweens);
                    }
                    else {
                        final Timeline timeline = Timeline.createParallel();
                        final Tween yawTween = Tween.to(controller.loader, 6, duration);
                        // A snapshot yaw below 180 degrees gets a full turn added, so 90 becomes
                        // 450 while 200 stays 200.
                        yawTween.target((snapshot.yaw < 180.0f) ? (snapshot.yaw + 360.0f) : snapshot.yaw);
                        timeline.push(yawTween);
                        final Tween zoomTween = Tween.to(controller.loader, 7, duration);
                        zoomTween.target(controller.state.zoom);
                        timeline.push(zoomTween);
                        final Tween positionTween = Tween.to(controller.loader, 4, duration);
                        final Vector32 position4 = controller.loader.position;
                        positionTween.target(position4.x, position4.y, position4.z);
                        timeline.push(positionTween);
                        timeline.setCallbackTriggers(9);
                        timeline.setCallback(controller.new Callback(null));
                        timeline.start(controller.tweens);
                    }
                }
            }
        }
    }

    @Override
    public void rollback(final ArSceneController context)
    {

    }
}
