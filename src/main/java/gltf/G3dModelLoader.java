/*
 * Turns one model entry of a JSON scene description into a Mesh and adds it to the Scene. The
 * model's geometry index selects a geometry, and its vertex buffer supplies a format bit mask and
 * float data. The geometry's index-buffer list, if it has one, yields one primitive per entry.
 * Missing geometry, material, vertex-buffer and format references all default to 0. The layout
 * computed from the mask is handed to fixMaterial before vertex floats are read. Nodes take their
 * id from the JSON name, and AttributeMask maps mask bits to vertex attributes.
 */
package gltf;

import app.asset2.MaterialParser;
import json.JsonObject;
import json.JsonValue;
import asset.AssetResolver;
import model.Mesh;
import model.Node;
import scene.Scene;
import model.VertexAttribute2;
import collection.ArrayList2;
import java.util.HashMap;

public class G3dModelLoader extends SceneModelLoader {

    public G3dModelLoader(MaterialParser materialParser, AssetResolver resolver, JsonObject desc) {
        super(materialParser, resolver, desc);
    }

    @Override
    public void parseModel(Scene res, JsonObject modelJson, Node node) {
        JsonValue geometryRef = modelJson.get("geometry");

        int index;
        if (geometryRef != null) {
            index = geometryRef.asInt();
        } else {
            index = 0;
        }

        JsonValue matRef = modelJson.get("material");

        int matIndex;
        if (matRef != null) {
            matIndex = matRef.asInt();
        } else {
            matIndex = 0;
        }

        // Geometries are looked up by position in the top-level "geometries" array of content, so
        // the index must be in range; the mesh id reuses it, e.g. geometry 3 gives "mesh-3".
        JsonObject geometry = content.get("geometries").asArray().get(index).asObject();
        Mesh mesh = new Mesh();
        mesh.id = "mesh-" + index;

        mesh.vertices = new float[0];

        JsonValue vertexBufferRef = geometry.get("vertexBuffer");

        int vbIndex;
        if (vertexBufferRef != null) {
            vbIndex = vertexBufferRef.asInt();
        } else {
            vbIndex = 0;
        }

        JsonObject vertexBuffer = content.get("vertexBuffers").asArray().get(vbIndex).asObject();
        JsonValue formatRef = vertexBuffer.get("format");

        int layoutMask;
        if (formatRef != null) {
            layoutMask = formatRef.asInt();
        } else {
            layoutMask = 0;
        }

        // The returned layout is read below under the keys "uv0Index", "uv1Index" and
        // "numComponent".
        HashMap<String, Integer> layout = computeVertexLayout(layoutMask, mesh);

        {
            String matId = "material-" + matIndex;
            // The material id is built the same way as the one given to each primitive below, so
            // both refer to "material-N".
            fixMaterial(matId, res, layout);
        }

        // HashMap.get returns null for an absent key, and these are kept as Integer, so a missing
        // texture-coordinate offset reaches readFloatAccessor as null.
        Integer uv0Offset = layout.get("uv0Index");
        Integer uv1Offset = layout.get("uv1Index");
        float[] values = readFloatAccessor(vertexBuffer, uv0Offset, uv1Offset,
                layout.get("numComponent")
        );
        appendVertexData(values, mesh);

        JsonValue indexBufferRef = geometry.get("indexBuffers");

        if (indexBufferRef == null) {
            addSequentialPrimitive(
                    mesh, node,
                    "material-" + matIndex,
                    "meshpart-" + matIndex,
                    res,
                    layout.get("numComponent").intValue()
            );
        } else {
            // Each entry of the geometry's "indexBuffers" is itself an index into the top-level
            // "indexBuffers" array; e.g. [2, 5] adds primitives from entries 2 and 5, both with
            // material "material-N" and part id "meshpart-N".
            mesh.parts = new ArrayList2<>(indexBufferRef.asArray().size());
            for (int i = 0; i < indexBufferRef.asArray().size(); i++) {

                JsonObject indexBuffer =
                        content.get("indexBuffers").asArray().get(indexBufferRef.asArray().get(i).asInt()).asObject();
                addPrimitive(
                        mesh, node, indexBuffer, "material-" + matIndex,
                        "meshpart-" + matIndex, res);
            }
        }
        res.addMesh(mesh);
    }

    @Override
    public Node parseNode(JsonObject nodeJson, Scene res) {
        Node node = super.parseNode(nodeJson, res);
        JsonValue nameRef = nodeJson.get("name");
        // A node without a "name" gets the id "NoName".
        node.id = nameRef != null ? nameRef.asString() : "NoName";
        return node;
    }

    public static final class AttributeMask {
        public static final int Position = 0x01;
        public static final int Normal = 0x02;
        public static final int TexCoords0 = 0x04;
        public static final int TexCoords1 = 0x08;

        /**
         * The four bits are tested in a fixed order, so 0x0B (1 + 2 + 8) gives position, normal,
         * texCoord(1); any other bits are ignored.
         */
        public static VertexAttribute2[] toAttributes(int num) {
            ArrayList2 attribs = new ArrayList2<>(0x10);
            if ((num & Position) == Position) attribs.add(VertexAttribute2.position());
            if ((num & Normal) == Normal) attribs.add(VertexAttribute2.normal());
            if ((num & TexCoords0) == TexCoords0) attribs.add(VertexAttribute2.texCoord(0));
            if ((num & TexCoords1) == TexCoords1) attribs.add(VertexAttribute2.texCoord(1));
            int size = attribs.size;
            VertexAttribute2[] result = new VertexAttribute2[size];
            attribs.copyTo(result, 0, size);
            return result;
        }
    }
}
