/*
 * Builds one mesh per parseModel call from string-keyed JSON tables. The model names a geometry,
 * the geometry names a vertex buffer and optional index buffers, and each is resolved by id in the
 * matching top-level object. The vertex buffer's format bits are remapped to an attribute mask
 * that drives both the layout map and the mesh attributes. Primitives come from each index buffer
 * or, when there are none, from one sequential primitive. parseNode defers to the inherited parser
 * and then replaces the node id.
 */
package gltf;

import app.asset2.MaterialParser;
import model.Mesh;
import model.Node;
import scene.Scene;
import json.JsonObject;
import json.JsonValue;
import asset.AssetResolver;
import collection.ArrayList2;

import java.util.HashMap;
import java.util.Iterator;

public class MeshNodeLoader
	extends SceneModelLoader
{

	public MeshNodeLoader(MaterialParser loader, AssetResolver asset,
		JsonObject content)
	{
		super(loader, asset, content);
	}

	@SuppressWarnings("unused")
	@Override
	public void parseModel(Scene scene, JsonObject root, model.Node node)
	{
		JsonValue v;
		String geometryId = (v = root.get("geometry")) != null ? v.asString() : "" ;
		JsonObject geometry =  content.get("geometries").asObject().get(geometryId).asObject();

		Mesh mesh = new Mesh();
		mesh.id = geometryId;
		mesh.vertices  = new float[0];

		String mat = ((v = root.get("material")) != null ? v.asString() : "");

		String indexVertexBufferId = ((v = geometry.get("vertexBuffer")) != null) ? v.asString() : "";
		JsonObject vertexBufferGeo = content.get("vertexBuffers").asObject().get(indexVertexBufferId).asObject();

		int layout                 = (v = vertexBufferGeo.get("format")) != null ? v.asInt() : 0;
		// Format bit 16 becomes mask bit 1, 4 becomes 2, 2 becomes 4 and 1 becomes 8; format 19
		// (16|2|1) gives mask 13 (1|4|8), and format bit 8 is dropped.
		int maskLayout             = 0;

		// Translate the buffer format bits into the attribute mask
		if ((layout & 16) == 16)
			maskLayout |= 1;
		if ((layout & 4) == 4)
			maskLayout |= 2;
		if ((layout & 2) == 2)
			maskLayout |= 4;
		if ((layout & 1) == 1)
			maskLayout |= 8;

		HashMap<String, Integer>  map       = this.computeVertexLayout(maskLayout, mesh);	
		mesh.attributes = G3dModelLoader.AttributeMask.toAttributes(maskLayout);

		// fixMaterial receives the same layout map and runs before the vertex data is read; the
		// material name is passed as both id arguments to the primitive helpers below.
		this.fixMaterial(mat, scene, map);
		this.appendVertexData(this.readFloatAccessor(vertexBufferGeo, map.get("uv0Index"), map.get("uv1Index"),
				map.get("numComponent")), mesh);

		JsonValue indexBuffersId = geometry.get("indexBuffers");
		if (indexBuffersId == null)
			this.addSequentialPrimitive(mesh, node, mat, mat, scene, map.get("numComponent"));
		else
		{
			mesh.parts = new  ArrayList2<Mesh.MeshPrimitive>(indexBuffersId.asArray().size());
			for (Iterator<JsonValue> iterator = indexBuffersId.asArray().iterator(); iterator.hasNext();)
			{
				JsonValue id               = iterator.next();
				String i                   = id.asString();
				JsonObject geometryIndexes = this.content.get("indexBuffers").asObject().get(i).asObject();

				this.addPrimitive(mesh, node, geometryIndexes, mat, mat, scene);
			}
		}
		scene.addMesh(mesh);
	}

	@Override
	public Node parseNode(JsonObject root, Scene scene)
	{
		JsonValue v;
		Node node = super.parseNode(root, scene);

		// Overrides whatever id the inherited parser set; a node without "uuid" gets an empty id.
		node.id      = (v = root.get("uuid")) != null ? v.asString() : "";
		return node;
	}

}
