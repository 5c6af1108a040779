package app.model;

import app.gfx.ColorValue;
import app.math.Vector3;
import color.Color4;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import components.Attribute2;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/**
 * The model of a flat quad, given to {@link ComponentRegistry#addComponent}: width by height in the
 * XY plane, facing +Z, its centre at offset and turned by rotation (degrees about X, Y and Z). It
 * is drawn with a texture or, when it has none, a plain colour. Its system builds the libGDX model
 * and gives the object its instance.
 */
public class QuadModel extends Attribute2.AttributeValue {

    public static final int COMPONENT_ID = ComponentRegistry.register(QuadModel::createSystem);

    public final float width;
    public final float height;
    public final Vector3 offset;
    public final Vector3 rotation;
    public final ColorValue texture;
    public final Color4 color;

    public QuadModel(float width, float height, Vector3 offset, ColorValue texture, Vector3 rotation) {
        this(width, height, offset, texture, null, rotation);
    }

    public QuadModel(float width, float height, Vector3 offset, Color4 color, Vector3 rotation) {
        this(width, height, offset, null, color, rotation);
    }

    /** Drawn with texture when it has one, else with color. */
    protected QuadModel(float width, float height, Vector3 offset, ColorValue texture, Color4 color, Vector3 rotation) {
        super(COMPONENT_ID);
        this.width = width;
        this.height = height;
        this.offset = new Vector3(offset);
        this.texture = texture;
        this.color = color;
        this.rotation = new Vector3(rotation);
    }

    public static Attribute2<?, ?> createSystem(ComponentRegistry registry) {
        return new EntitySystem<Component>(COMPONENT_ID) {
            @Override
            public boolean accepts(LayoutContext entity, AttributeValue info) {
                return super.accepts(entity, info) && entity instanceof BasicObj;
            }

            @Override
            public Component createComponent(LayoutContext entity, AttributeValue info) {
                return new Component((BasicObj) entity, (QuadModel) info);
            }
        };
    }

    /** The material of the quad: its texture if it has one, else its colour; both sides drawn. */
    public Material createMaterial() {
        final Material material = new Material(IntAttribute.createCullFace(GL20.GL_NONE));
        if (texture != null && texture.texture instanceof Texture) {
            material.set(TextureAttribute.createDiffuse((Texture) texture.texture));
            material.set(new BlendingAttribute());
        } else if (color != null) {
            material.set(ColorAttribute.createDiffuse(color));
            if (color.a < 1f) {
                material.set(new BlendingAttribute(color.a));
            }
        }
        return material;
    }

    /** The quad's model, built on the GL context. */
    public Model createModel() {
        final float w = width / 2f;
        final float h = height / 2f;
        final long attributes = VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal
                | VertexAttributes.Usage.TextureCoordinates;
        return new ModelBuilder().createRect(
                -w, -h, 0f,
                w, -h, 0f,
                w, h, 0f,
                -w, h, 0f,
                0f, 0f, 1f,
                createMaterial(), attributes);
    }

    /** The object's quad: it owns the model and gives the object its instance while enabled. */
    public static class Component implements Layout {
        public final BasicObj entity;
        public final Model model;
        public final ModelInstance instance;

        public Component(BasicObj entity, QuadModel info) {
            this.entity = entity;
            model = info.createModel();
            instance = new ModelInstance(model);
            instance.nodes.get(0).translation.set(info.offset);
            instance.nodes.get(0).rotation.setEulerAngles(info.rotation.y, info.rotation.x, info.rotation.z);
            instance.calculateTransforms();
            entity.instance = instance;
            entity.updateWorld();
        }

        @Override
        public int getId() {
            return COMPONENT_ID;
        }

        @Override
        public void refresh() {
            entity.updateWorld();
        }

        @Override
        public void enable() {
            entity.instance = instance;
            entity.updateWorld();
        }

        @Override
        public void disable() {
            if (entity.instance == instance) {
                entity.instance = null;
            }
        }

        @Override
        public void dispose() {
            disable();
            model.dispose();
        }
    }
}
