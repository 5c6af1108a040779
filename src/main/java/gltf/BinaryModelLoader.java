/*
 * Reads a binary model stream into a Scene in a fixed order. First it skips a component header and
 * reads a version int, then hands the stream to the material parser. Next it reads meshes
 * (attribute codes, vertex floats, index arrays), then mesh parts that point back to meshes by
 * position, then a node list that ends at a zero byte. Each section's IOException is rethrown as
 * Errors.ParseException. findNode and readBytes are helpers, and toPrimitiveType turns stored ints
 * into primitive modes.
 */
package gltf;

import app.asset2.MaterialParser;
import app.loader.Errors;
import chars.CharTable;
import model.Mesh;
import model.Mesh.MeshPrimitive;
import model.Mesh.MeshPrimitive.PrimitiveMode;
import model.Node;
import model.Node.NodePart;
import scene.Scene;
import model.VertexAttribute2;
import materials.Material2;
import params.BinaryData;
import mesh.ModelGraphic;
import collection.ArrayList2;
import app.geometry.FloatPoint;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class BinaryModelLoader extends AbstractLoader<BinaryData<ModelGraphic>, DataInputStream> {

	public BinaryModelLoader(MaterialParser parser, BinaryData<ModelGraphic> asset, DataInputStream content) {
		super(parser, asset, content);
	}

	/**
	 * Searches depth-first in pre-order and returns the first node whose id matches, or null if
	 * none does; id must be non-null because it is the receiver of equals.
	 */
	public static Node findNode(Iterable<Node> nodes, String id) {
		for (Node node : nodes) {
			if (id.equals(node.id)) {
				return node;
			} else if (!node.children.isEmpty()) {
				Node found = findNode(node.children, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns exactly length bytes, read in chunks of at most 8192 and retried until done; e.g.
	 * length 20000 reads 8192, 8192, then 3616. The buffer's starting capacity is capped so a
	 * large declared length allocates nothing up front.
	 */
	private static byte[] readBytes(DataInputStream in, long length) throws IOException {
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("Invalid data length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		long remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, (int) Math.min(chunk.length, remaining));
			if (n == -1) {
				throw new EOFException("file is too short");
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public void readScene(Scene scene) {
		// Header:
		try {
			// Component names are read only to move the stream past them.
			int numComponents = content.readInt();
			for (int i = 0; i < numComponents; i++) {
				content.readUTF();//component
			}
		} catch (IOException e) {
			throw new Errors.ParseException(BinaryModelLoader.class,"Error while reading file.",e);
		}
		// Material
		try {
			int version = content.readInt();
			// The version packs major and minor in decimal, e.g. 203 gives major 2 and minor 3; it
			// must be set before parseMaterials, which receives majorVersion.
			scene.majorVersion = version / 100;
			scene.minorVersion = version % 100;
		} catch (IOException e) {
			throw new Errors.ParseException(BinaryModelLoader.class,"Error while reading file.",e);
		}
		ArrayList2<Material2> materials = loader.parseMaterials(content, asset, scene.majorVersion);
		scene.materials.addAll(materials);
		// Meshes:
		try {
			int numMeshes = content.readInt();
			if (numMeshes < 0) {
				throw new IOException("Invalid mesh count: " + numMeshes);
			}
			Mesh mesh;
			// Holds each mesh's index array in the order meshes are read, so mesh parts can later
			// look one up by mesh position; it starts with at most 8 slots and grows.
			Object[] meshIndices = new Object[Math.min(numMeshes, 8)];
			int indexCount = 0;
			for (int i = 0; i < numMeshes; i++) {
				int k = 0;
				int attributeCount = content.readInt();
				// ByteBuffer defaults to big-endian, so attribute codes and all following buffers
				// are read big-endian; the 4L multiplier keeps the byte count in long arithmetic.
				IntBuffer attributeTypes = ByteBuffer.wrap(readBytes(content, attributeCount * 4L)).asIntBuffer();
				VertexAttribute2[] parts = new VertexAttribute2[attributeCount];
				int vertexSize = 0;
				int indicTotal = 0;
				for (int j = 0; j < attributeCount; j++) {
					k = attributeTypes.get(j);
					switch (k) {
					case 1:
						parts[j] = VertexAttribute2.position();
						break;
					case 2:
						parts[j] = VertexAttribute2.colorUnpacked();
						break;
					case 4:
						parts[j] = new VertexAttribute2(4, 4);
						break;
					case 8:
						parts[j] = VertexAttribute2.normal();
						break;
					case 128:
						parts[j] = VertexAttribute2.tangent();
						break;
					case 256:
						parts[j] = VertexAttribute2.binormal();
						break;
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
						// Any code from 16 to 25 takes the next free texture unit, so the first
						// such code gets unit 0 and the second unit 1, whatever the code values
						// are.
						parts[j] = VertexAttribute2.texCoords(indicTotal++);
						break;
					default:
						break;
					}
					// vertexSize ends as the number of floats per vertex and is later used to turn
					// the float count into a vertex count.
					vertexSize += parts[j].numComponents;
				}
				// This count is in floats, not vertices: count * 4 bytes are read and stored one
				// float each.
				int numVertices = content.readInt();
				byte temp[] = readBytes(content, numVertices * 4L);
				float[] vertices = new float[numVertices];
				FloatBuffer buffer = ByteBuffer.wrap(temp).asFloatBuffer();
				buffer.get(vertices, 0, numVertices);
				mesh = new Mesh();
				// random 10-character mesh id
				char[] chars = CharTable.CHARS;
				int range = chars.length;
				if (range > chars.length) {
					throw new IllegalArgumentException();
				}
				char[] idChars = new char[10];
				for (int n = 0; n < 10; n++) {
					// Math.random is in [0, 1), so the index stays in [0, range).
					idChars[n] = CharTable.CHARS[(int) (range * Math.random())];
				}
				mesh.id = new String(idChars).toLowerCase();
				mesh.attributes = parts;
				mesh.vertices = vertices;
				mesh.parts = new ArrayList2<MeshPrimitive>(16);
				int numIndices = content.readInt();
				int[] indices;
				// Vertex count decides index width: e.g. 40000 floats with vertexSize 8 is 5000
				// vertices, at most 32767, so indices are read as 2-byte shorts; larger meshes use
				// 4-byte ints.
				if ((vertices.length / vertexSize) > 32767) {
					temp = readBytes(content, numIndices * 4L);
					indices = new int[numIndices];
					IntBuffer indicBuffer = ByteBuffer.wrap(temp).asIntBuffer();
					indicBuffer.get(indices, 0, numIndices);
				} else {
					temp = readBytes(content, numIndices * 2L);
					indices = new int[numIndices];
					ShortBuffer indicBuffer = ByteBuffer.wrap(temp).asShortBuffer();
					short[] shorts = new short[numIndices];
					indicBuffer.get(shorts, 0, numIndices);
					for (int l = 0; l < numIndices; l++) {
						// Widening keeps values up to 32767, which the branch condition
						// guarantees.
						indices[l] = shorts[l];
					}
				}
				if (indexCount == meshIndices.length) {
					// Growth is 1.75x with a floor of 8, e.g. 8 slots become 14.
					int newSize = Math.max(8, (int) (1.75f * indexCount));
					Object[] array = new Object[newSize];
					for (int ii = 0; ii < Math.min(indexCount, array.length); ii++) {
						array[ii] = meshIndices[ii];
					}
					indexCount = Math.min(indexCount, array.length);
					meshIndices = array;
				}
				meshIndices[indexCount++] = indices;
				scene.addMesh(mesh);
			}
			// Mesh parts:
			int numMeshParts = content.readInt();
			for (int i = 0; i < numMeshParts; i++) {
				MeshPrimitive meshPart = new MeshPrimitive();
				meshPart.id = content.readUTF();
				meshPart.mode = toPrimitiveType(content.readInt());
				// Offset and size are skipped; each part takes its mesh's whole index array.
				content.readInt();//int offset = 
				content.readInt();//int size = 
				// Only a flag of exactly 1 is followed by two uvRange floats; any other value
				// reads none.
				int uvRangeDefined = content.readInt();
				if (uvRangeDefined == 1) {
					meshPart.uvRange = new FloatPoint(Float.valueOf(content.readFloat()), Float.valueOf(content.readFloat()));
				}
				int meshIndex = content.readInt();
				// meshIndex must name one of the meshes read above.
				if (meshIndex < 0 || meshIndex >= indexCount) {
					throw new IndexOutOfBoundsException("[InnerArray] : index : " + meshIndex
							+ " is out of the array bound : " + indexCount);
				}
				meshPart.indices = (int[]) meshIndices[meshIndex];
				mesh = scene.meshes.get(meshIndex);
				// Add mesh part to mesh:
				mesh.parts.add(meshPart);
			}

		} catch (IOException e) {
			throw new Errors.ParseException(BinaryModelLoader.class,"Error while reading file.",e);
		}
		// Nodes:
		try {
			byte hasNext = 0;
			// A non-zero byte comes before each node and a zero byte ends the list.
			while ((hasNext = content.readByte()) != 0) {
				Node node = new Node();
				node.id = content.readUTF();
				int parts = content.readInt();
				NodePart part;
				for (int i = 0; i < parts; i++) {
					part = new NodePart();
					part.meshPartId = content.readUTF();
					part.primitiveId = content.readUTF();
					node.parts.add(part);
				}
				// A value of 1 means a parent id follows; findNode only sees nodes added so far,
				// so a parent must come earlier in the stream, and a node whose parent is not
				// found is attached nowhere.
				hasNext = content.readByte();
				if (hasNext == 1) {
					// Has parent node:
					String nodeId = content.readUTF();
					Node parentNode = findNode(scene.nodes, nodeId);
					if (parentNode != null)
						parentNode.children.add(node);
				} else {
					// No parent node:
					scene.addNode(node);
				}

				float qx, qy, qz, qw;
				// Rotation
				qx = content.readFloat();
				qy = content.readFloat();
				qz = content.readFloat();
				qw = content.readFloat();
				node.rotation.set(qx, qy, qz, qw);
				// Translation
				float tx = content.readFloat();
				float ty = content.readFloat();
				float tz = content.readFloat();
				node.translation.set(tx, ty, tz);
				// Scale
				float sx = content.readFloat();
				float sy = content.readFloat();
				float sz = content.readFloat();
				node.scale.set(sx, sy, sz);
			}

		} catch (IOException e) {
			throw new Errors.ParseException(BinaryModelLoader.class,"Error while reading file.",e);
		}
	}

	/**
	 * Maps 0 to 6 onto modes; any other value throws IllegalStateException.
	 */
	public final PrimitiveMode toPrimitiveType(int enumVal) {
		switch (enumVal) {
		case 0:
			return PrimitiveMode.POINT;
		case 1:
			return PrimitiveMode.LINE;
		case 2:
			return PrimitiveMode.LINE_LOOP;
		case 3:
			return PrimitiveMode.LINE_STRIP;
		case 4:
			return PrimitiveMode.TRIANGLE;
		case 5:
			return PrimitiveMode.TRIANGLE_STRIP;
		case 6:
			return PrimitiveMode.TRIANGLE_FAN;
		}
		throw new IllegalStateException("Unknow Primitive Type :" + enumVal);
	}

}
