/*
 * A flat rectangle in the scene with no physics that cannot be selected. Its model is a QuadModel
 * built from either a solid material or a texture colour, and both constructors delegate to
 * initQuad.
 */
package app.scene4;

import com.badlogic.gdx.graphics.Pixmap;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import components.ComponentRegistry;
import app.errors.ModelException;
import app.gfx.ColorValue;
import app.math.Vector3;
import app.model.QuadModel;
import physics.CollisionMode;
import color.Color4;

public class QuadObj extends SimpleObj {
    /**
     * initQuad writes the offset into this one Vector3 in place rather than replacing it.
     */
    public final Vector3 offset = new Vector3(0f);
    public ColorValue material;
    public Color4 texture;
    public float width;
    public float height;
    public Pixmap pixmap;

    /**
     * location becomes the model's offset inside the object, while position places the object
     * itself. A material wins over a texture when both are given. With neither, a ModelException
     * with code 6 is thrown after the name, physics flags, sizes and fields have already been set.
     */
    public void initQuad(math.Vector32 location, math.Vector32 position, float width, float height, ColorValue material, Pixmap pixmap, String objectName, Color4 textureName) {
        setName(objectName);
        setPhysicMode(CollisionMode.NO_PHYSIC);
        setPhysicalSupport(false);
        setSelectable(false);
        offset.set(location);
        this.width = width;
        this.height = height;
        this.material = material;
        this.pixmap = null;
        texture = textureName;
        QuadModel model;
        if (material != null) {
            model = new QuadModel(width, height, offset, material, new Vector3(0f));
        }
        else if (textureName != null) {
            model = new QuadModel(width, height, offset, textureName, new Vector3(0f));
        } else {
            throw new ModelException("No texture defined for the quad default model", 6);
        }
        ComponentRegistry.addComponent(this, model);
        setPosition(position.x, position.y, position.z, false);
    }

    public QuadObj(BasicObj parent, math.Vector32 location, math.Vector32 position, float width, float height, Color4 textureName, String objectName) {
        super(parent);
        initQuad(location, position, width, height, null, null, objectName, textureName);
    }

    public QuadObj(BasicObj parent, math.Vector32 location, math.Vector32 position, float width, float height, ColorValue material, String objectName) {
        super(null);
        initQuad(location, position, width, height, material, null, objectName, null);
    }
}
