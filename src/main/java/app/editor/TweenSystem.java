/*
 * Owns a TweenManager that is advanced by the frame delta on each render update, unless the gate
 * is open. fadeOut and fadeByDistance start parallel timelines of 0.5-second tweens on the given
 * objects. The picker ray and frameCounter are also used by SelectionController.updateFocusTweens.
 */
package app.editor;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import math.Vector32;
import app.picking.Ray;
import app.poi.AbstractSelectableObj;
import app.poi.AnchorPoiObj;
import app.scene2.RenderSignals;
import app.scene4.TweenUpdateListener;
import scene.SceneNode;
import com.badlogic.gdx.Gdx;

public class TweenSystem {
  public final TweenManager tweenManager = new TweenManager();
  /** Holds the tweens while it is open (the AR tracking is being established again). */
  public final Gate gate = new Gate();
  public int frameCounter;

  /**
   * Every node shrinks to 0 together.
   */
  public void fadeOut(Iterable<? extends AbstractSelectableObj> nodes) {
    Timeline t = Timeline.createParallel();
    for (AbstractSelectableObj node : nodes) {
      Tween tw = Tween.to(node, 0, 0.5F);
      tw.target(0.0F);
      t.push(tw);
    }
    t.start(this.tweenManager);
  }
  public final Ray picker = new Ray();

  /**
   * Focused nodes go to 1. With the debug overlay on, other nodes go to 1 when the ray misses the
   * root, or when the POI lies less than 10 beyond the hit and has non-zero scale, and to 0.001
   * otherwise. Without the overlay, an AnchorPoiObj goes to 1 only when enabled, and other types
   * stay at 1.
   */
  public void fadeByDistance(SceneNode cam, Iterable<? extends AbstractSelectableObj> nodes) {
    Timeline t = Timeline.createParallel();
    for (AbstractSelectableObj node : nodes) {
      Tween tw = Tween.to(node, 0, 0.5F);
      float size = 1.0F;
      if (node.mode != SelectionController.PoiVisibility.POI_FOCUS)
        if (app.editor.DebugFlags.debugOverlay) {
          Vector32 camPos = cam.getPosition();
          Vector32 poiPos = node.getWorldPosition();
          Vector32 dir = new Vector32(poiPos);
          dir.sub(camPos);
          dir.nor();
          this.picker.origin.set(camPos);
          this.picker.direction.set(dir);
          this.picker.direction.nor();
          float dist = this.picker.origin.dst(node.getWorldPosition()) - 10.0F;
          Ray.Intersection nr = node.getRootParent().intersect(this.picker);
          // Points hidden behind their own object shrink out of sight
          if (!nr.isHit() || dist < nr.distance)
            size = (node.scale.len() > 0.0F) ? 1.0F : 0.001F;
          else
            size = 0.001F;
        } else if (node instanceof AnchorPoiObj) {
          size = ((AnchorPoiObj)node).isEnabled() ? 1.0F : 0.001F;
        }
      tw.target(size);
      t.push(tw);
    }
    t.start(this.tweenManager);
  }

  private void updateTweens(Void v) {
    // An open gate skips the update; tweens keep their progress and resume once it closes.
    if (this.gate.open) {
      return;
    }
    this.tweenManager.update(Gdx.graphics.getDeltaTime());
  }

  /**
   * Each instance subscribes itself to the render update phase.
   */
  public TweenSystem() {
    RenderSignals.RenderPhase.UPDATE.register(new TweenUpdateListener(this));
  }

  /** A switch the scene controller opens while the tracking is frozen. */
  public static class Gate {
    public boolean open;
  }

  public static void onUpdate(TweenSystem tweenSystem, Void v) { tweenSystem.updateTweens(v); }
}
