/*
 * Base for loaders that build a Scene from a JSON description whose vertex and index data sit in
 * the asset's first binary buffer. loadMaterials is the entry point: it parses materials, then
 * parseScene walks the tree from the "root" object. parseNode recurses into "Node3D" children and
 * passes "Model3D" objects to the subclass's parseModel. The remaining helpers decode
 * little-endian binary data, split 4x4 matrices into node transforms, work out vertex layouts and
 * make primitive ids distinct.
 */
package gltf;

import json.JsonArray;
import json.JsonObject;
import json.JsonValue;

import app.asset2.MaterialParser;
import app.loader.Errors;
import model.Mesh;
import model.Mesh.MeshPrimitive;
import model.Mesh.MeshPrimitive.PrimitiveMode;
import model.Node;
import model.Node.NodePart;
import scene.Scene;
import model.VertexAttribute2;
import materials.Material2;
import materials.MaterialUsage;
import asset.AssetResolver;
import collection.ArrayList2;
import matrix.Matrix42;
import math.Vector32;
import vec4.Quaternion2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

public abstract class SceneModelLoader extends AbstractLoader<AssetResolver, JsonObject> {
	
	/**
	 * Copies 16 array entries, in array order, into the matrix values; a null array leaves the new
	 * matrix as constructed, and a non-null array needs at least 16 entries.
	 */
	public static Matrix42 buildMatrix(JsonArray json) {
		Matrix42 matrix = new Matrix42();
		if (json != null) {
			float[] values = new float[]{json.get(0).asFloat(), json.get(1).asFloat(), json.get(2).asFloat(), json.get(3).asFloat(),
					json.get(4).asFloat(), json.get(5).asFloat(), json.get(6).asFloat(), json.get(7).asFloat(),
					json.get(8).asFloat(), json.get(9).asFloat(), json.get(10).asFloat(), json.get(11).asFloat(),
					json.get(12).asFloat(), json.get(13).asFloat(), json.get(14).asFloat(), json.get(15).asFloat()};
			System.arraycopy(values, 0, matrix.values, 0, matrix.values.length);
		}
		return matrix;
	}

	/**
	 * fix material: 1. double sided should be false 2. ao should attach to uv0 when there is no second uv set
	 */
	public void fixMaterial(String id, Scene scene, HashMap json) {

		// Matches on each material's first id; with no match the method returns and nothing
		// changes.
		Material2 material = null;
		for (Material2 mat : scene.materials) {
			if (mat.ids.get(0).equals(id)) {
				material = mat;
				break;
			}
		}
		if (material == null) {
			return;
		}
		material.properties.put(MaterialUsage.DOUBLE_SIDED_USAGE, new Material2.BooleanProperty(Boolean.FALSE));
		// uv1Index comes from computeVertexLayout's map, where -1 means no second UV set; the
		// ambient texture is then pointed at UV set 0.
		if ((int) json.get("uv1Index") < 0) {
			Material2.FieldEntry prop = (Material2.FieldEntry) material.properties.get(MaterialUsage.AMBIENT_TEXTURE_USAGE);
			MaterialDef texture = null;
			if (prop != null) {
				texture = (MaterialDef) prop.value;
			}
			if (texture != null) {
				texture.texCoord = 0;
			}
		}
	}

	/**
	 * Appends by allocating a combined array, e.g. 6 existing floats plus 3 new give 9, with the
	 * new ones at positions 6 to 8.
	 */
	public void appendVertexData(float[] vertices, Mesh mesh) {
		int curSize = mesh.vertices.length;
		int byteLen = vertices.length;
		float[] vertex = new float[curSize + byteLen];
		System.arraycopy(mesh.vertices, 0, vertex, 0, Math.min(curSize, vertex.length));
		mesh.vertices = vertex;
		System.arraycopy(vertices, 0, mesh.vertices, curSize, vertices.length);
	}

	/**
	 * A missing or unrecognised "type" gives TRIANGLE, and a missing "offset" or "size" reads as
	 * 0, so a part with no size gets an empty index array. The id is made distinct before the
	 * primitive is added to the mesh, and the node part refers to that new id.
	 */
	public void addPrimitive(Mesh mesh, Node node, JsonObject json, String meshPartId, String primitiveId, Scene scene) {
		MeshPrimitive primitive = new MeshPrimitive();
		primitive.id = uniqueName(primitiveId, scene);
		String type = json.get("type") != null ? json.get("type").asString() : "";
		switch (type) {

			case "triangleStrip":
				primitive.mode = PrimitiveMode.TRIANGLE_STRIP;
				break;
			case "triangleFan":
				primitive.mode = PrimitiveMode.TRIANGLE_FAN;
				break;
			case "triangleList":
			default:
				primitive.mode = PrimitiveMode.TRIANGLE;
				break;
		}
		int offset = json.get("offset") != null ? json.get("offset").asInt() : 0;
		int size = json.get("size") != null ? json.get("size").asInt() : 0;
		try {
			primitive.indices = readIndices(asset.getBinary(0), offset, size, json);
		} catch (IOException e) {
			throw new Errors.ParseException(SceneModelLoader.class, "Error while reading file.", e);
		}
		mesh.parts.add(primitive);
		NodePart part = new NodePart();
		part.meshPartId = meshPartId;
		part.primitiveId = primitive.id;
		node.parts.add(part);

	}

	/**
	 * Replaces any existing parts with one triangle primitive indexed 0 to n-1, where n is floats
	 * divided by vertexSize; e.g. 24 floats with vertexSize 8 give indices 0, 1, 2.
	 */
	public void addSequentialPrimitive(Mesh mesh, Node node, String meshPartId, String meshId, Scene scene, int vertexSize) {
		mesh.parts = new ArrayList2<>(16);
		MeshPrimitive primitive = new MeshPrimitive();
		primitive.id = uniqueName(meshId, scene);
		primitive.mode = PrimitiveMode.TRIANGLE;
		primitive.indices = new int[mesh.vertices.length / vertexSize];
		for (int i = 0; i < mesh.vertices.length / vertexSize; i++) {
			primitive.indices[i] = i;
		}
		mesh.parts.add(primitive);
		NodePart part = new NodePart();
		part.meshPartId = meshPartId;
		part.primitiveId = primitive.id;
		node.parts.add(part);

	}

	public void applyMatrix(Node node, JsonObject json) {
		Matrix42 matrix = buildMatrix(json.get("matrix") != null ? json.get("matrix").asArray() : null);
		node.translation.set(matrix.getTranslationX(), matrix.getTranslationY(), matrix.getTranslationZ());
		matrix.getScale(node.scale);
		// A determinant at or below 0.999 marks a mirrored matrix; each axis whose own component
		// lies within 0.001 of the negated component of the matching Vector32 constant has its
		// translation negated and its diagonal entry (values 0, 5, 10) flipped.
		if (0.999f >= matrix.det()) {
			// invert mirrored axes
			float axisX = matrix.getAxis(0, new Vector32(0.0f)).x;
			float flippedX = -Vector32.X.x;
			if (axisX > flippedX - 0.001f && axisX < flippedX + 0.001f) {
				node.translation.x *= -1;
				matrix.values[0] *= -1;
			}
			float axisY = matrix.getAxis(1, new Vector32(0.0f)).y;
			float flippedY = -Vector32.Y.y;
			if (axisY > flippedY - 0.001f && axisY < flippedY + 0.001f) {
				node.translation.y *= -1;
				matrix.values[5] *= -1;
			}
			float axisZ = matrix.getAxis(2, new Vector32(0.0f)).z;
			float flippedZ = -Vector32.Z.z;
			if (axisZ > flippedZ - 0.001f && axisZ < flippedZ + 0.001f) {
				node.translation.z *= -1;
				matrix.values[10] *= -1;
			}

		}
		// Rotation is extracted last so that it sees the flipped diagonal.
		matrix.getRotation(node.rotation, true);
	}
	
	/**
	 * @param id mesh part id
	 * @param scene scene whose primitives are checked
	 * @return the id, suffixed with the number of primitives already using it
	 */
	public final String uniqueName(String id,Scene scene) {
		// Matches by substring, so looking up "a" also counts "ab"; two matches return "a-2".
		int count = 0;
		for (Mesh mesh : scene.meshes) {
			for (MeshPrimitive p : mesh.parts) {
				if (p.id.contains(id)) {
					count++;
				}
			}
		}
		return count > 0 ? id + "-" + count : id;
	}

	public void loadMaterials(Scene scene) {
		ArrayList2<Material2> materials = loader.parseMaterials(content, asset, scene.majorVersion);
		scene.materials.addAll(materials);
        // parseScene runs after the materials are added, and majorVersion is overwritten with 255
        // only once the scene has been parsed.
        parseScene(scene);
        scene.majorVersion = 255;
	}

	public Node parseNode(JsonObject json, Scene scene) {
		Node node = new Node();
		// The transform is applied before the type branch, so every node type carries its matrix;
		// types other than the two named ones keep only that transform.
		applyMatrix(node, json);
		String type = json.get("type") != null ? json.get("type").asString() : "";
		
		switch (type) {
		case ("Node3D"):
			if (json.get("children") != null) {
				for (JsonValue child : json.get("children").asArray()) {
					node.children.add(parseNode(child.asObject(), scene));
				}
			}
			break;
		case ("Model3D"):
			this.parseModel(scene, json, node);
			break;
		default:
			break;
		}
		return node;
	}
	
	public void parseScene(Scene scene) {
		
		JsonObject root = content.get("root").asObject();
		if (root != null) {
			Node node = parseNode(root, scene);
			// Only the root gets the extra -90 rotation about X, multiplied onto the rotation
			// taken from its matrix.
			node.rotation.mul(new Quaternion2(Vector32.X, -90));
			scene.addNode(node);
		}
	}

	public abstract void parseModel(Scene scene, JsonObject json, Node node);

	public HashMap<String,Integer> computeVertexLayout(int mask, Mesh mesh) {
		// Offsets are in floats. uv0 counts preceding attributes except unit-0 UVs, and uv1 counts
		// preceding attributes except other-unit UVs. E.g. position(3), normal(3), uv unit 0 (2),
		// uv unit 1 (2) give uv0Index 6, uv1Index 8 and numComponent 10; an absent set stays -1.
		VertexAttribute2[] attrs = G3dModelLoader.AttributeMask.toAttributes(mask);
		mesh.attributes = attrs;
		int uv0 = -1;
		int uv1 = -1;
		int size = 0;
		int offset0 = 0;
		int offset1 = 0;

		for (VertexAttribute2 attr : attrs) {
			if (attr.usage == 16) {
				if (attr.unit == 0) {
					uv0 = offset0;
					offset1 += attr.numComponents;
				} else {
					uv1 = offset1;
					offset0 += attr.numComponents;
				}
			} else {
				offset0 += attr.numComponents;
				offset1 += attr.numComponents;
			}
			size += attr.numComponents;
		}
		HashMap<String,Integer> map = new HashMap<>();
		map.put("uv0Index", uv0);
		map.put("uv1Index", uv1);
		map.put("numComponent", size);
		return map;
	}

	public int[] readIndices(ByteArrayInputStream is, int offset, int size, JsonObject json) throws IOException {
		byte[] data = new byte[size];
		// Reads size bytes starting offset bytes past the stream's mark with a single read,
		// failing only when read returns -1.
		is.reset();
		is.skip(offset);
		if (is.read(data, 0, data.length) == -1) {
			throw new IOException("file is too short");
		}
		is.close();
		int[] indices = null;
		String format = json.get("format") != null ? json.get("format").asString() : "";
		// 16-bit indices are little-endian and unsigned, e.g. bytes 0x34, 0x12 give 0x1234; any
		// other format makes each byte one index.
		if ("UNSIGNED_SHORT".equals(format) || json.get("format") != null && json.get("format").asInt() == 16) {
			indices = new int[data.length / 2];
			int index = 0;
			for (int i = 0; i < indices.length; i++) {
				index = 2 * i;
				indices[i] = (data[index] & 0xFF) | ((data[index + 1] & 0xFF) << 8);
			}
		} else {
			indices = new int[data.length];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = data[i] & 0xFF;
			}
		}
		return indices;
	}

	/**
	 * Decodes little-endian floats and tracks each float's slot within its vertex as i -
	 * numComponent * vertexIndex. Slot flip1 + 1 is negated and slot flip2 + 1 becomes 1 - v, and
	 * a negative flip turns that step off. E.g. numComponent 5 and flip1 1 negate slot 2 of every
	 * vertex. METER multiplies by 1000, INCH by 25.4, and MILIMETER or null leaves values
	 * unchanged.
	 */
	public float[] readFloats(ByteArrayInputStream is, int offset, int size, int flip1, int flip2, int numComponent, LengthUnit lengthUnit) throws IOException {
		byte[] data = new byte[size];
		is.reset();
		is.skip(offset);
		int itotal = 0;
		int index = 0;
		if (is.read(data, 0, data.length) == -1) {
			throw new IOException("file is too short");
		}
		is.close();
		float[] result = new float[data.length / 4];
		// index of the vertex the current component belongs to
		int vertexIndex = 0;
		for (int i = 0; i < result.length; i++) {
			index = 4 * i;
			itotal = (data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8 | (data[index + 2] & 0xFF) << 16 | (data[index + 3] & 0xFF) << 24;
			result[i] = Float.intBitsToFloat(itotal);
			if (flip1 >= 0 && i - numComponent * vertexIndex == flip1 + 1) {
				result[i] *= -1;
			}

			if (flip2 >= 0 && i - numComponent * vertexIndex == flip2 + 1) {
				result[i] = 1 - result[i];
			}
			if (lengthUnit != null) {
				switch (lengthUnit) {
				case MILIMETER:
					break;
				case METER:
					result[i] *= 1000;
					break;
				case INCH:
					result[i] *= 25.4f;
					break;
				}
			}
			// vertexIndex advances after every numComponent floats, which keeps the slot
			// arithmetic in the range 0 to numComponent - 1.
			if ((i + 1) % numComponent == 0) {
				vertexIndex++;
			}
		}
		return result;
	}

	public float[] readFloatAccessor(JsonObject json, Integer flip1, Integer flip2, Integer numComponent) {
		// Missing size and offset default to 0, and a null length unit means no unit scaling.
		int size = (json.get("size") != null) ? json.get("size").asInt() : 0;
		int offset = (json.get("offset") != null) ? json.get("offset").asInt() : 0;
		try {
			return readFloats(asset.getBinary(0), offset, size, flip1, flip2, numComponent, null);
		} catch (IOException e) {
			throw new Errors.ParseException(SceneModelLoader.class, "Error while reading file.", e);
		}
	}

	/**
	 * Source length units that readFloats scales, with millimetres left unchanged.
	 */
	public static enum LengthUnit {
		MILIMETER, METER, INCH
	}

	public SceneModelLoader(MaterialParser<AssetResolver, JsonObject> parser, AssetResolver asset, JsonObject content) {
		super(parser, asset, content);
	}
}
