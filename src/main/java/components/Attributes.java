package components;

/**
 * The infos handed to {@link ComponentRegistry#addComponent}: each asks for the component of the
 * system whose id it carries.
 */
public final class Attributes {

    private Attributes() {
    }

    /** Asks for the component of the system of that id (a group membership, a marker...). */
    public static class AttributeValue extends Attribute2.AttributeValue {
        public AttributeValue(int componentId) {
            super(componentId);
        }
    }

    /** Asks for the component of that id on an object whose own value is that id (a layer). */
    public static class IntAttribute extends Attribute2.AttributeValue {
        public IntAttribute(int componentId) {
            super(componentId);
        }
    }
}
