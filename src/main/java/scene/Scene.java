package scene;

import app.data.AssetData;
import collection.ArrayList2;
import materials.Material2;
import model.Mesh;
import model.Node;
import task.AssetLoadTask;

/** Data read from a model file, before it is turned into drawable objects. */
public class Scene extends AssetData {
    public final ArrayList2<Material2> materials = new ArrayList2<>(16);
    /** Renderer version the file was written for, as major.minor. */
    public int majorVersion;
    public int minorVersion;
    public final ArrayList2<Mesh> meshes = new ArrayList2<>(16);
    /** The root nodes; their children hang below them. */
    public final ArrayList2<Node> nodes = new ArrayList2<>(16);
    /** What names the scene: the file it is read from. */
    public final Info info = new Info();

    public Scene(AssetLoadTask<?> task) {
        super(task);
        info.name = task != null ? task.fileName : null;
    }

    /** The scene's name, which its unnamed nodes are named after. */
    public static class Info {
        public String name;
    }

    /** The version as one number: 0.1 gives 1, 2.0 gives 20. */
    public int getVersion() {
        return majorVersion * 10 + minorVersion;
    }

    public void addMesh(Mesh mesh) {
        meshes.add(mesh);
    }

    public void addNode(Node node) {
        nodes.add(node);
    }
}
