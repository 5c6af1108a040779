package reflection;

/** A reference to a property of an object, by its name. */
public interface PropertyRef {
    String getName();
}
