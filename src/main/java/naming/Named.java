package naming;

/** A name given in the namespace of a class (the class that owns the named thing). */
public class Named {
    public final Class<?> owner;
    public final String name;

    public Named(Class<?> owner, String name) {
        this.owner = owner;
        this.name = name;
    }
}
