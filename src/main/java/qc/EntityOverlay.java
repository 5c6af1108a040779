package qc;

import app.entity.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

/**
 * An overlay drawn over one entity of the scene (app.render.PipelineWrapper, kind 8): once built it
 * draws the entity's model again in the translucent overlay {@link #material}.
 */
public class EntityOverlay {

    /** The material every overlay draws its entity with: half transparent white. */
    public static final Material material = new Material(
            ColorAttribute.createDiffuse(Color.WHITE), new BlendingAttribute(0.5f));

    /** The entity to draw once built. */
    public Entity source;
    /** The entity drawn; null until built and after release. */
    public Entity entity;

    public void setSource(Entity source) {
        this.source = source;
    }

    public void build() {
        entity = source;
    }

    public void release() {
        entity = null;
    }
}
