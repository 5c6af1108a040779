/*
 * Runs tweens on objects that expose their animated values as a float array. The instance built by
 * the factory owns a TweenManager, which update advances by the frame's delta time. startTween and
 * tweenTo look that instance up in ComponentRegistry by KIND_ID and start their tween on its
 * manager, so tweens move only while that instance's update is called. It requires no components
 * and builds none.
 */
package scene.kinds;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;

import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;

public class TweenScene extends Attribute2<Attribute2.AttributeValue, Layout> {

	public static class TweenTargetAccessor implements TweenAccessor {

		@Override
		public int getValues(Object target, int tweenType, float[] returnValues ) {
			((TweenTarget) target).getValues(returnValues);
			// Returns the full length of the array as the value count, not the number of entries
			// getValues wrote.
			return returnValues.length;
		}

		@Override
		public void setValues(Object target, int tweenType, float[] newValues ) {
			((TweenTarget)target).setValues(newValues);
		}
	}

	public interface TweenTarget {
		void setValues(float[] values);
		void getValues(float[] values);
	}

	/**
	 * Registering the factory in a static initializer fixes the id when the class loads, and
	 * KIND_0 makes the factory build a TweenScene.
	 */
	public static final int KIND_ID = ComponentRegistry.register(SceneKindFactory.KIND_0);
	public static final int[] NO_INDICES = new int[0];

	public final TweenManager tweenManager = new TweenManager();

	public TweenScene() {
		// Registers the accessor for TweenTarget again each time an instance is built; tweens cast
		// to TweenTarget.class use it.
		Tween.registerAccessor(TweenTarget.class, new TweenTargetAccessor());
	}

	@Override
	public void update() {
		tweenManager.update(Gdx.graphics.getDeltaTime());
	}

	@Override
	public int[] getRequiredComponentIds() {
		return NO_INDICES;
	}


	@Override
	public void reset() {

	}

	@Override
	public boolean accepts(LayoutContext context, Attribute2.AttributeValue slot) {
		// Accepts no slot, and createComponent returns null, so this attribute produces no
		// components.
		return false;
	}

	@Override
	public Layout createComponent(LayoutContext context, Attribute2.AttributeValue value ) {
		return null;
	}

	public static Attribute2<?, ?> create(ComponentRegistry registry) {
		return new TweenScene();
	}

	@Override
    public int getComponentId() {
		return KIND_ID;
	}

	public static void startTween(TweenTarget target, float duration, float... end) {
		TweenScene tweenScene = (TweenScene) ComponentRegistry.get(TweenScene.KIND_ID);

		Timeline timeline = Timeline.createSequence();
		Tween tween = Tween.to(target, 0, duration);

		// sets the target values and the target class directly on the tween
		if (end.length > 3) throw new RuntimeException("You cannot combine more than 3 attributes in a tween. You can raise this limit with Tween.setCombinedAttributesLimit(), which should be called once in application initialization code.");
		tween.target(end);
		if (tween.isStarted())  throw new RuntimeException("You can't cast the target of a tween once it is started");
		// The cast makes the tween use the accessor registered for TweenTarget, whatever the
		// target's concrete class.
		tween.cast(TweenTarget.class);
		timeline.push(tween);

		// The one-tween sequence is started on the scene's manager, which then advances it in
		// update.
		timeline.start(tweenScene.tweenManager);

	}

	/**
	 * Tweens target's single value to value over duration seconds, on the tween scene's manager
	 * (the registry's system of id KIND_ID), which advances it each frame.
	 */
	public static void tweenTo(TweenTarget target, float duration, float value) {
		final TweenScene scene = (TweenScene) ComponentRegistry.get(KIND_ID);
		// The tween is cast to TweenTarget before its single end value is set, so it uses the
		// TweenTarget accessor.
		Tween.to(target, 0, duration).cast(TweenTarget.class).target(value).start(scene.tweenManager);
	}
}
