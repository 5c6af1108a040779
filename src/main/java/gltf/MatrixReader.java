package gltf;

import json.JsonArray;
import matrix.Matrix42;

/** Reads the 16 column-major entries of a JSON matrix. */
public final class MatrixReader {
	private MatrixReader() {
	}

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
}
