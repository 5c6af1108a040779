/*
 * Scene button whose sprite switches between two texture regions each time it is picked, and whose
 * alpha is faded by tweens driven from two global state triggers. The constructor builds the
 * sprite, attaches it as a texture component and subscribes the dim and brighten observers, and
 * remove must be called to unsubscribe them. The tween engine reaches the sprite only through
 * getValues and setValues, which map slot 0 to its alpha.
 */
package app.visualization.objects;

import app.scene5.TextureActor;
import app.engine2.TextureLoader;
import app.asset.AssetRequest;
import collection.ArrayList2;
import observables.ObservableStates;
import scene.kinds.TweenScene;
import components.ComponentRegistry;
import util.signal.Consumer;
import picking.PickResultSource;
import renderers.ComponentFactoryExt;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

public class ToggleButton extends SimpleObj implements Pickable2, TweenScene.TweenTarget {

  /**
   * Requested once per class and shared by every button's sprite.
   */
  public static final AssetRequest upTexture = TextureLoader.request("up.png");
  public static final AssetRequest upSelectedTexture = TextureLoader.request("up_selected.png");
  public final ArrayList2<Consumer<Boolean>> stateListeners = new ArrayList2<>(16);
  /**
   * Kept in fields so that remove can unsubscribe the same instances it subscribed.
   */
  public final Consumer<ObservableStates.StateValue> dimObserver = new DimObserver();
  public final Consumer<ObservableStates.StateValue> brightenObserver = new BrightenObserver();
  public final TextureActor sprite;

  public ToggleButton(BasicObj model) {
    super(null);
    sprite =
        new TextureActor(
            null, upTexture, upSelectedTexture, TextureLoader.DEFAULT_PARAMETERS);
    ComponentRegistry.addComponent(this, new ComponentFactoryExt.TextureComponent(sprite));

    ObservableStates.dimTrigger.subscribe(dimObserver);
    ObservableStates.brightenTrigger.subscribe(brightenObserver);
  }

  public static void brighten(ToggleButton target) {
    TweenScene.tweenTo(target, 0.3f, 1F);
  }

  public static void dim(ToggleButton target) {
    TweenScene.tweenTo(target, 0.3f, 0F);
  }

  @Override
  public void setValues(float[] newValues) {

    this.sprite.alpha = newValues[0];
  }

  @Override
  public void getValues(float[] values) {
    values[0] = this.sprite.alpha;
  }

  @Override
  public void notifyPicked(PickResultSource.PickResult pickResult) {

    // Flips the region before notifying, so every listener receives the state just set.
    this.sprite.useSecondaryRegion = !this.sprite.useSecondaryRegion;

    for (final Consumer<Boolean> stateListener : stateListeners) {
      stateListener.accept(this.sprite.useSecondaryRegion);
    }
  }

  @Override
  public void remove() {
    super.remove();
    // Undoes both subscriptions from the constructor; without this the triggers would keep calling
    // into a removed button.
    ObservableStates.dimTrigger.unsubscribe(dimObserver);
    ObservableStates.brightenTrigger.unsubscribe(brightenObserver);
  }

  public class DimObserver implements Consumer<ObservableStates.StateValue> {
    @Override
    public void accept(final ObservableStates.StateValue value) {
      // Fade out only while fully visible.
      if (value.type == 0 && getVisibility() && sprite.alpha >= 1) {
        dim(ToggleButton.this);
      }
    }
  }

  public class BrightenObserver implements Consumer<ObservableStates.StateValue> {
    @Override
    public void accept(final ObservableStates.StateValue elseValue) {
      // Unlike the dim observer, this does not check the current alpha, so a visible button is
      // brightened even when it is already at full alpha.
      if (elseValue.type == 0 && getVisibility()) {
        brighten(ToggleButton.this);
      }
    }
  }
}
