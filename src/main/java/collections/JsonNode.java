package collections;

/** Two values held together: a loaded model and the item it was loaded for. */
public class JsonNode<A, B> {
    public final A first;
    public final B second;

    public JsonNode(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
