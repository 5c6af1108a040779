package components;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

/** The registry's hold on the components of one type (see {@link ComponentRegistry#factoryFor}). */
public final class ComponentFactory {

    /** A component could not be made. */
    public static class FactoryException extends RuntimeException {
        public FactoryException(String message, Throwable cause) {
            super(message, cause);
        }

        /** Building the component failed. */
        public static final class CreationFailed extends FactoryException {
            public CreationFailed(String message, Throwable cause) {
                super(message, cause);
            }
        }
    }

    public final int type;

    public ComponentFactory(int type) {
        this.type = type;
    }

    /** Takes the component of this type off entity and disposes it. */
    public void removeFrom(BasicObj entity) {
        ComponentRegistry.removeComponent(entity, type);
    }
}
