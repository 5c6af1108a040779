package loader.model;

import static org.junit.Assert.assertEquals;

import collection.ArrayList2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import json.Expressions;
import json.JsonObject;
import org.junit.Test;

/** How an accessor reads its buffer view. */
public class AccessorReaderTest {

    /**
     * A buffer view's byteStride steps from one element to the next: the positions of interleaved
     * VEC3 position/normal pairs (24 bytes a vertex) are every other triple.
     */
    @Test
    public void anInterleavedViewStepsByItsByteStride() {
        ByteBuffer bytes = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 12; i++) bytes.putFloat(i);
        BufferView view = new BufferView(json("{\"byteStride\":24,\"byteLength\":48}"), new ArrayList2<>(bytes));
        AccessorReader<Float> positions = new AccessorReader<>(
                json("{\"componentType\":5126,\"count\":2,\"type\":\"VEC3\"}"), new ArrayList2<>(view));
        assertEquals(Arrays.asList(0f, 1f, 2f, 6f, 7f, 8f), positions.values);
    }

    /** An UNSIGNED_INT (5125) accessor reads four bytes a value: 70000, past a short's range. */
    @Test
    public void anUnsignedIntAccessorReadsFourByteValues() {
        ByteBuffer bytes = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(70000).putInt(5);
        BufferView view = new BufferView(json("{\"byteLength\":8}"), new ArrayList2<>(bytes));
        AccessorReader<Integer> indices = new AccessorReader<>(
                json("{\"componentType\":5125,\"count\":2,\"type\":\"SCALAR\"}"), new ArrayList2<>(view));
        assertEquals(Arrays.asList(70000, 5), indices.values);
    }

    private static JsonObject json(String text) {
        return Expressions.parse(text).asObject();
    }
}
