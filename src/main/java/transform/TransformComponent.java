package transform;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import components.BaseLayout;
import matrix.Matrix42;
import util.signal.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The transform of a scene object (its {@link Transforms#TYPE} component, which every object has):
 * its matrix in its parent's space, and the listeners told its world matrix each time it moves.
 */
public class TransformComponent extends BaseLayout {

    /** Hears the world matrix of the object each time it moves. */
    public interface Listener extends Consumer<Matrix42> {
    }

    public final BasicObj entity;
    /** The object's matrix in its parent's space (kept up to date by the object). */
    public final Matrix42 matrix = new Matrix42();
    /** The object's matrix in world space, as last told to the listeners. */
    public final Matrix42 worldTransform = new Matrix42();
    public final List<Consumer<? super Matrix42>> listeners = new ArrayList<>();

    public TransformComponent(BasicObj entity) {
        super(Transforms.TYPE);
        this.entity = entity;
    }

    /** Called by the object when its matrices change: keeps its local matrix, tells the listeners. */
    public void update(Matrix42 local, Matrix42 world) {
        matrix.set(local);
        worldTransform.set(world);
        for (Consumer<? super Matrix42> listener : new ArrayList<>(listeners)) {
            listener.accept(world);
        }
    }

    /** Places the object by m, a matrix in its parent's space (translation, rotation and scale). */
    public void setMatrix(Matrix42 m) {
        final Vector3 translation = m.getTranslation(new Vector3());
        final Quaternion rotation = m.getRotation(new Quaternion(), true);
        final Vector3 scale = m.getScale(new Vector3());
        entity.setScale(scale.x, scale.y, scale.z, false);
        entity.setRotation(rotation, false);
        entity.setPosition(translation.x, translation.y, translation.z, false);
    }

    /** The same as {@link #setMatrix}, under the name the loaders use. */
    public void setTransform(Matrix42 m) {
        setMatrix(m);
    }

    @Override
    public void refresh() {
        entity.updateWorld();
    }

    @Override
    public void dispose() {
        listeners.clear();
    }
}
