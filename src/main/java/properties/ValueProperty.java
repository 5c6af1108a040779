package properties;

import reflection.PropertyRef;

/** Gives the value of a property of an object. */
public interface ValueProperty {
    Object getValue(Object target, PropertyRef property);
}
