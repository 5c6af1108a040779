/*
 * Turns a JSON scene description into meshes and a node tree in two passes. loadMaterials reads
 * the header's unit and up axis and the binary file names. For each node of type "Mesh3D" it
 * builds one Mesh per referenced geometry, filling draw-group primitives from index buffers and
 * vertex data from binary buffers. It files those meshes under the node's position in the "nodes"
 * array. parseScene then walks the tree from the root, recursing through "Node3D" children and
 * attaching mesh parts by looking child indices up in that map, so it relies on loadMaterials
 * having run first to set meshes, unit and axis.
 */
package gltf;

import app.asset2.MaterialParser;
import app.loader.Errors;
import model.Mesh;
import model.Node;
import scene.Scene;
import model.VertexAttribute2;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import asset.AssetResolver;
import collection.ArrayList2;
import math.Vector32;
import vec4.Quaternion2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GltfSceneLoader
	extends SceneModelLoader
{
	/**
	 * Meshes built by loadMaterials, keyed by the position of their "Mesh3D" node in the "nodes"
	 * array; parseNode looks children up by that same index, so both sides count every node, not
	 * only mesh nodes.
	 */
	public final Map<Integer, ArrayList2<Mesh>>	meshes;
	/**
	 * The header's unit, millimetres when the file has no header; parseNode switches on it.
	 */
	public SceneModelLoader.LengthUnit	unit;
	/**
	 * Up axis from the header, Z by default; parseScene multiplies the root node's rotation by a
	 * quaternion built from it and Y.
	 */
	public Vector32	axis;

	public GltfSceneLoader(MaterialParser<AssetResolver, JsonObject> loader,
		AssetResolver asset, JsonObject content)
	{
		super(loader, asset, content);
		// Starts empty and is filled only by loadMaterials.
		this.meshes = new HashMap<>();
	}

	@Override
	public void loadMaterials(Scene scene)
	{
		JsonValue v;

		// [header]
		// Without a header, the unit and up axis are those of a header that names neither.
		this.unit = SceneModelLoader.LengthUnit.MILIMETER;
		this.axis = new Vector32(Vector32.Z);
		// A header that is present but lacks a key falls back per key: version 0, unit "mm", up
		// axis "Z"; any other unit or axis string throws ParseException2.
		JsonObject header = (v = this.content.get("header")) != null ? v.asObject() : null;
		if(header != null)
		{
			v = header.get("version");
			scene.majorVersion = (v != null) ? v.asInt() : 0;
			// Only the major version is read; the minor version is set to 0 whenever a header
			// exists.
			scene.minorVersion   = 0;

			v = header.get("unit");
			String unitStr = v != null ? v.asString() : "mm";
			switch(unitStr)
			{
				case "mm"   : this.unit = SceneModelLoader.LengthUnit.MILIMETER; break;
				case "m"    : this.unit = SceneModelLoader.LengthUnit.METER;     break;
				case "inch" : this.unit = SceneModelLoader.LengthUnit.INCH;      break;
				default     : throw new Errors.ParseException2(GltfSceneLoader.class, "Unknown model unit : \"" + ((v = header.get("unit")) != null ? v.asString() : "") + "\"");
			}

			// Built separately, so an unknown axis string throws before this.axis is touched and
			// it keeps the Z default set above.
			Vector32 upAxis = new Vector32(0.0F);
			v = header.get("upAxis");
			String axisStr = v != null ? v.asString() : "Z";
			switch(axisStr)
			{
				case "X" : upAxis.set(Vector32.X); break;
				case "Y" : upAxis.set(Vector32.Y); break;
				case "Z" : upAxis.set(Vector32.Z);    break;
				default  : throw new Errors.ParseException2(GltfSceneLoader.class, "Unknown Up vector type in header \"" + ((v = header.get("upAxis")) != null ? v.asString() : "") + "\"");
			}
			this.axis = upAxis;
		}

		// [binaries]
		ArrayList2<String> binaries = new ArrayList2<String>(16);
		// Each entry's "uri", or an empty string if absent, is stored in file order; an
		// IllegalArgumentException while reading an entry is rethrown with the entry's JSON text
		// attached.
		JsonArray jBinaries         = (v = this.content.get("binaries")) != null ? v.asArray() : null;
		if(jBinaries != null)
		{
			for (Iterator<JsonValue> it = jBinaries.iterator(); it.hasNext();)
			{
				JsonValue jBin = it.next();
				try
				{
					binaries.add((v = jBin.asObject().get("uri")) != null ? v.asString() : "");
				}
				catch(IllegalArgumentException exc)
				{
					throw new IllegalArgumentException("Binary " + jBin.toString() + " exception with :" , exc);
				}
			}
		}

		this.asset.binaryNames = binaries;

		JsonArray jNodes = this.content.get("nodes").asArray();
		// Counts every node, mesh or not, so it equals the node's index in the "nodes" array and
		// serves both as the key in this.meshes and in the fallback mesh id.
		int nodeCount    = 0;
		for (Iterator<JsonValue> iterator = jNodes.iterator(); iterator.hasNext();)
		{
			JsonValue it    = iterator.next();
			JsonObject node = it.asObject();

			if (((v = node.get("type")) != null ? v.asString() : "").equals("Mesh3D"))
			{
				JsonArray jGeoIds    = node.get("geometries").asArray();
				// Growable buffer of geometry indices: when full it is replaced by one of max(8,
				// size*1.75) slots, so 16 becomes 28 and then 49, with the old entries copied
				// over.
				Object geoIds[] = new Object[16];
				int nbGeoIds         = 0;
				for (Iterator<JsonValue> it_ = jGeoIds.iterator(); it_.hasNext();)
				{
					Integer id = it_.next().asInt();

					if (nbGeoIds == geoIds.length)
					{
						final Object nArr[] = new Object[Math.max(8, (int) (nbGeoIds * 1.75F))];
						for (int i_ = 0; i_ < Math.min(nbGeoIds, nArr.length); ++i_)
							nArr[i_] = geoIds[i_];
						nbGeoIds = Math.min(nbGeoIds, nArr.length);
						geoIds = nArr;
					}

					geoIds[nbGeoIds++] = id;
				}

				// A material on the node overrides any per-group material for every primitive of
				// every geometry the node lists.
				JsonValue matId      = node.get("material");
				JsonArray geos       = this.content.get("geometries").asArray();
				ArrayList2<Mesh> meshes = new ArrayList2<Mesh>(16);
				for (int i = 0; i < nbGeoIds; i++)
				{
					// Geometry ids are positions in the top-level "geometries" array.
					JsonObject geometry = geos.get((Integer) geoIds[i]).asObject();

					Mesh mesh    = new Mesh();
					String mId   = "mesh" + nodeCount;
					// The mesh takes the node's name, so all geometries of a named node share one
					// id; an unnamed node at index 3 gives "mesh3".
					mesh.id = (v = node.get("name")) != null ? v.asString() :  mId;
					// Starts empty; each vertex buffer read below is handed to appendVertexData in
					// turn.
					mesh.vertices  = new float[0];

					Object aArr[]     = new Object[16];
					int nbAttributes  = 0;
					int indices[]     = null;

					// Without an index buffer, indices stays null, which makes the draw groups
					// below use sequential indices.
					if (geometry.get("indexBuffer") != null)
					{
						JsonArray buffers  = this.content.get("buffers").asArray();
						// The buffer entry supplies the binary file index, byte offset and byte
						// length, each 0 when absent, which readIndices receives together with the
						// buffer object itself.
						JsonObject buffer = buffers.get((v = geometry.get("indexBuffer")) != null ? v.asInt() : 0).asObject();
						int binary = (v = buffer.get("binary")) != null ? v.asInt() : 0;
						int bOff  = (v = buffer.get("byteOffset")) != null ? v.asInt() : 0;
						int bLen  = (v = buffer.get("byteLength")) != null ? v.asInt() : 0;

						try
						{
							indices = this.readIndices(this.asset.getBinary(binary), bOff, bLen, buffer);
						}
						catch (IOException e)
						{
							// A failed index read is printed and aborts the load.
							e.printStackTrace();
							throw new IllegalArgumentException("Binary " + binary + " exception with :", e);
						}
					}

					JsonArray drawGroups = geometry.get("drawingGroups").asArray();
					// Sized to the number of drawing groups; each group becomes one primitive in
					// file order, counted by k for fallback ids.
					mesh.parts = new ArrayList2<Mesh.MeshPrimitive>(drawGroups.size());
					int k                = 0;
					for (Iterator<JsonValue> it_ = drawGroups.iterator(); it_.hasNext();)
					{
						JsonValue dGroup              = it_.next();
						Mesh.MeshPrimitive primitive = new Mesh.MeshPrimitive();
						// A group without "mode" is drawn as triangles; any string other than
						// POINTS, LINES or TRIANGLES throws.
						String mode                  = (v = dGroup.asObject().get("mode")) != null ? v.asString() : "TRIANGLES";
						switch (mode)
						{
							case "POINTS"    : primitive.mode = Mesh.MeshPrimitive.PrimitiveMode.POINT; break;
							case "LINES"     : primitive.mode = Mesh.MeshPrimitive.PrimitiveMode.LINE; break;
							case "TRIANGLES" : primitive.mode  = Mesh.MeshPrimitive.PrimitiveMode.TRIANGLE; break;
							default          : throw new Errors.ParseException2(AbstractLoader.class, "Unknow primitive type \"" + mode + "\"");
						}
						// start and count select a slice of the shared index array: start 6 with
						// count 3 copies indices[6..8], and arraycopy throws
						// IndexOutOfBoundsException if the slice runs past the end.
						int start        = (v = dGroup.asObject().get("start")) != null ? v.asInt() : 0;
						int len          = (v = dGroup.asObject().get("count")) != null ? v.asInt() : 0;
						primitive.indices = new int[len];
						if (indices != null)
							System.arraycopy(indices, start, primitive.indices, 0, len);
						else
						{
							// Without an index buffer, each group indexes start..start+count-1.
							for (int j = 0; j < len; j++)
								primitive.indices[j] = start + j;
						}

						// The material index resolves into the top-level "materials" array:
						// material 2 named "steel" gives "steel-2", an unnamed one gives
						// "material-2", and with no material the second group of mesh "mesh3"
						// becomes "mesh3/part2".
						JsonValue groupMat = matId != null ? matId : dGroup.asObject().get("material");
						if(groupMat != null) 
						{
							JsonObject mat = this.content.get("materials").asArray().get((int) groupMat.asInt()).asObject();
							primitive.id = (v = mat.get("name")) != null ? v.asString() : null;
							if (primitive.id != null)
								primitive.id += "-" + groupMat.asInt();
							else
								primitive.id = "material-" + groupMat.asInt();
						} 
						else
							primitive.id  = mesh.id + "/part" + (k + 1);

						mesh.parts.add(primitive);
						k++;
					}

					JsonArray vLayouts             = this.content.get("vertexLayouts").asArray();
					// The geometry's "vertexLayout" (default 0) picks one entry of
					// "vertexLayouts", itself an array of attribute arrays; every non-empty inner
					// array adds its attributes in order, and an unknown or missing "attribute"
					// string throws.
					JsonArray layouts              = vLayouts.get((v = geometry.get("vertexLayout")) != null ? v.asInt() : 0).asArray();
					for (Iterator<JsonValue> iterator_ = layouts.iterator(); iterator_.hasNext();)
					{
						JsonValue vertex = iterator_.next();
						if (!vertex.asArray().values.isEmpty())
						{
							for (int k_ = 0; k_ < vertex.asArray().size(); k_++)
							{
								VertexAttribute2 attribute = null;
								String type               = (v = vertex.asArray().values.get(k_).asObject().get("attribute")) != null ? v.asString() : "";
								switch (type)
								{
									case "POSITION"  : attribute = VertexAttribute2.position(); break;
									case "TEX_COORD_0" : attribute = VertexAttribute2.texCoords(0); break;
									case "TEX_COORD_1" : attribute = VertexAttribute2.texCoords(1); break;
									case "NORMAL"      : attribute = VertexAttribute2.normal(); break;
									case "COLOR"       : attribute = VertexAttribute2.color(); break;
									case "TANGENT"     : attribute = VertexAttribute2.tangent(); break;
									case "BINORMAL"    : attribute = VertexAttribute2.binormal(); break;
									default            : throw new Errors.ParseException2(GltfSceneLoader.class, "Unknow vertex attribute type \"" + type + "\"");
								}

								// Same growth rule as the geometry id buffer above.
								if (nbAttributes == aArr.length)
								{
									final Object nArr[] = new Object[Math.max(8, (int) (nbAttributes * 1.75F))];
									for (int i_ = 0; i_ < Math.min(nbAttributes, nArr.length); ++i_)
										nArr[i_] = aArr[i_];
									nbAttributes = Math.min(nbAttributes, nArr.length);
									aArr = nArr;
								}
								aArr[nbAttributes++] = attribute;
							}
						}
					}

					// Narrows the Object buffer to a typed array holding exactly nbAttributes
					// entries; with no attributes the mesh gets an empty array.
					VertexAttribute2 nArr[] = new VertexAttribute2[nbAttributes + 0];
					if (nbAttributes != 0)
					{
						if (nbAttributes < nbAttributes + 0)
							throw new IndexOutOfBoundsException("[InnerArray] : Given array cannot contain InnerArray datas.");
						ArrayList2.checkRange(nbAttributes, 0, nbAttributes);

						for (int i_ = 0; i_ < nbAttributes; ++i_)
							nArr[i_] = (VertexAttribute2) aArr[i_];
					}
					mesh.attributes = nArr;

					// One pass over the attributes derives the readFloats arguments: sizeAttrib
					// totals all components, while offsetIndex skips usage-16 attributes of unit 0
					// and baseAttribIndex skips the other usage-16 ones. For a 3-component
					// attribute, then a 2-component usage-16 unit-0 one, then a 2-component
					// usage-16 unit-1 one, this gives index4Dim 3, texIndex 5 and sizeAttrib 7;
					// either index stays -1 when no such attribute exists.
					int offsetIndex     = 0;
					int baseAttribIndex = 0;
					int sizeAttrib      = 0;
					int index4Dim       = -1;
					int texIndex        = -1;

					for (int i_ = 0; i_ < mesh.attributes.length; ++i_)
					{
						VertexAttribute2 attrib = mesh.attributes[i_];
						if (attrib.usage != 16)
						{
							offsetIndex     += attrib.numComponents;
							baseAttribIndex += attrib.numComponents;
						}
						else
						{
							if (attrib.unit == 0)
							{
								baseAttribIndex += attrib.numComponents;
								index4Dim = offsetIndex;
							}
							else
							{
								offsetIndex     += attrib.numComponents;
								texIndex  = baseAttribIndex;
							}
						}
						sizeAttrib += attrib.numComponents;
					}

					// Each listed vertex buffer index resolves into the top-level "buffers" array
					// and is read with the layout values above and the scene unit; its floats are
					// passed to appendVertexData in list order.
					JsonArray buffers = geometry.get("vertexBuffers").asArray();

					for (Iterator<JsonValue> iterator_ = buffers.iterator(); iterator_.hasNext();)
					{
						JsonValue self      = iterator_.next();
						int vertexBufferIdx = self.asInt();
						JsonArray bufferss  = this.content.get("buffers").asArray();
						JsonObject buffer   = bufferss.get(vertexBufferIdx).asObject();
						int binary          = (v = buffer.get("binary")) != null ? v.asInt() : 0;
						int bOff            = (v = buffer.get("byteOffset")) != null ? v.asInt() : 0;
						int bLen            = (v = buffer.get("byteLength")) != null ? v.asInt() : 0;

						float vertex[] = null;
						try
						{
							vertex = this.readFloats(this.asset.getBinary(binary), bOff, bLen, index4Dim, texIndex, sizeAttrib, this.unit);
						}
						catch (IOException e)
						{
							// A failed read is printed and aborts the load.
							e.printStackTrace();
							throw new IllegalArgumentException("Binary " + binary + " exception with :", e);
						}

						this.appendVertexData(vertex, mesh);
					}
					// The mesh goes both into the scene and into this node's list, which parseNode
					// later attaches to the node tree.
					scene.addMesh(mesh);
					meshes.add(mesh);
				}
				// Stored even when the node lists no geometries; parseNode skips such empty lists.
				this.meshes.put(nodeCount, meshes);
			}
			nodeCount += 1;
		}

		super.loadMaterials(scene);
	}

	/**
	 * Empty here: this loader builds meshes in loadMaterials and nodes in parseNode.
	 */
	@Override
	public void parseModel(Scene scene, JsonObject root, Node node)
	{}


	@Override
	public void parseScene(Scene scene)
	{
		JsonArray nodes = this.content.get("nodes").asArray();
		JsonValue v;
		// The "root" index defaults to 0; a root whose type is not "Node3D" adds no node to the
		// scene.
		int  root       = (v =this.content.get("root")) != null ? v.asInt() : 0;

		if (nodes != null)
		{
			JsonValue rootNode = nodes.get(root);
			if (((v = rootNode.asObject().get("type")) != null ? v.asString() : "").equals("Node3D"))
			{
				Node snode = this.parseNode(rootNode.asObject(), this.content, this.unit, this.meshes);

				// Only the root gets this up-axis quaternion, multiplied onto the rotation that
				// applyMatrix set in parseNode.
				snode.rotation.mul(new Quaternion2().setFromCross(this.axis, Vector32.Y));
				scene.addNode(snode);
			}
		}
	}

	/**
	 * Adds one NodePart per primitive, using the primitive id as both mesh part id and material
	 * id; a mesh with no parts adds nothing.
	 */
	public final void addMeshParts(Node node, Mesh mesh)
	{
		if (!mesh.parts.isEmpty())
		{
			for (Mesh.MeshPrimitive mp : mesh.parts)
			{
				Node.NodePart part = new Node.NodePart();
				part.meshPartId   = mp.id;
				part.materialId = part.meshPartId;

				node.parts.add(part);
			}
		}
	}

	/**
	 * With two or more meshes, each gets its own child node, so under node "nodeMesh4" the ids are
	 * "nodeMesh4/nodeMesh0", "nodeMesh4/nodeMesh1" and so on. A single mesh puts its parts on the
	 * node itself. The list must not be empty, since get(0) is reached for size 0.
	 */
	public final void addMeshes(Node node, ArrayList2<Mesh> meshes)
	{
		if (meshes.size > 1)
		{
			int meshIndex = 0;
			for (Mesh mesh : meshes)
			{
				// Each such child has an id ending in "nodeMesh" and the mesh's position.
				String id       = node.id + "/" + "nodeMesh" + meshIndex++;
				Node nodeMesh = new Node();
				nodeMesh.id = id;
				this.addMeshParts(nodeMesh, mesh);
				node.children.add(nodeMesh);
			}
		}
		else
			this.addMeshParts(node, meshes.get(0));
	}

	/**
	 * Builds a node and its subtree recursively: the unit scale is applied at every node, "Node3D"
	 * children are parsed the same way, and any other child index is looked up in nodeMeshes.
	 */
	public final Node parseNode(JsonObject jNode, JsonObject root, SceneModelLoader.LengthUnit unit, Map<Integer, ArrayList2<Mesh>> nodeMeshes)
	{

		Node node   = new Node();
		JsonValue v;
		node.id    = (v = jNode.get("name")) != null ? v.asString() : "NoName";

		this.applyMatrix(node, jNode);
		// Scales into millimetres, multiplying the scale from applyMatrix by 1000 for metres and
		// 25.4 for inches; millimetre files keep it unchanged. The factor is applied again at
		// every level of the recursion.
		switch (unit)
		{
			case METER:
				node.scale.multiply(1000f);
				break;
			case INCH:
				node.scale.multiply(25.4f);
				break;
			default:
				break;
		}

		JsonArray children = jNode.get("children").asArray();
		if(children != null)
		{
			// Counts all children, "Node3D" ones included, so a mesh child with even one "Node3D"
			// sibling is still wrapped.
			boolean sortMesh = children.size() > 1; 
			for (Iterator<JsonValue> it = children.iterator(); it.hasNext();)
			{
				JsonValue child   = it.next();
				// Child entries are indices into the root's "nodes" array, the same indices
				// loadMaterials used as keys.
				JsonValue newNode = root.get("nodes").asArray().get(child.asInt());
				if (((v = newNode.asObject().get("type")) != null ? v.asString() : "").equals("Node3D"))
					node.children.add(this.parseNode(newNode.asObject(), root, unit, nodeMeshes));
				else
				{
					// With several children, each mesh group gets its own wrapping node.
					int meshId = child.asInt();
					// Null when the child index never held a "Mesh3D" node; such children and
					// empty groups are skipped.
					ArrayList2<Mesh> meshes = nodeMeshes.get(meshId);
					if (meshes == null || meshes.size == 0)
						continue;
					if(sortMesh)
					{
						String id = "nodeMesh" + meshId;
						Node njNode = new Node();
						njNode.id = id;

						this.addMeshes(njNode, meshes);
						node.children.add(njNode);
					}
					else
					{
						this.addMeshes(node, meshes);
					}
				}
			}
		}
		return node;
	}

}
