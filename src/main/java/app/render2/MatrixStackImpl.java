package app.render2;

import scene.SceneNode;

/** The engine's matrix stack (what MiscUtils.resolve(SceneNode.MatrixStack.class) gives), a new one a request. */
public class MatrixStackImpl extends SceneNode.MatrixStack {
}
