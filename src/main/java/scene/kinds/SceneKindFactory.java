/*
 * Maps an index to one registry attribute type. create switches on the index fixed at construction
 * and builds the matching Attribute2, passing the registry where that type takes it. The shared
 * instances KIND_0 to KIND_6 cover indices 0 to 6. Index 6, and any index above it, falls to the
 * default LinkedAttribute.
 */
package scene.kinds;

import app.scene3.RenderScreen;

import bindings.BindingAttribute;

import bound.BoundAttribute;

import components.Attribute2;
import components.ComponentRegistry;

import measurementkeys.Dimensions;

import linked.LinkedAttribute;

import registered.RegisteredAttribute;

public final class SceneKindFactory implements ComponentRegistry.Factory {

	public final int index;

	public SceneKindFactory (int index){
		this.index = index;
	}

	@Override
	public final Attribute2<?, ?> create(ComponentRegistry registry) {
		switch (index){
			case 0: return TweenScene.create(registry);
			case 1: return new RenderScreen(registry);
			case 2: return Dimensions.create(registry);
			// BindingAttribute is the only kind here built without the registry.
			case 3: return new BindingAttribute();
			case 4: return new RegisteredAttribute(registry);
			case 5: return new BoundAttribute(registry);
			default: return new LinkedAttribute(registry);
		}
	}

	public static final SceneKindFactory KIND_0, KIND_1, KIND_2, KIND_3, KIND_4, KIND_5, KIND_6;
	static {
		KIND_0 = new SceneKindFactory(0x00);
		KIND_1 = new SceneKindFactory(0x01);
		KIND_2 = new SceneKindFactory(0x02);
		KIND_3 = new SceneKindFactory(0x03);
		KIND_4 = new SceneKindFactory(0x04);
		KIND_5 = new SceneKindFactory(0x05);
		KIND_6 = new SceneKindFactory(0x06);
	}

}
