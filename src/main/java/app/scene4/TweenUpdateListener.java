package app.scene4;

import app.editor.TweenSystem;
import util.signal.Consumer;

/**
 * Advances the editor's tweens on each UPDATE phase of a frame.
 */
public final class TweenUpdateListener implements Consumer<Void> {

    public final TweenSystem tweenSystem;

    public TweenUpdateListener(TweenSystem tweenSystem) {
        this.tweenSystem = tweenSystem;
    }

    @Override
    public void accept(Void value) {
        TweenSystem.onUpdate(this.tweenSystem, value);
    }
}
