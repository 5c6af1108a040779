package identity;

/** Identity of objects known by an id. */
public final class Identities {

    private Identities() {
    }

    /** An object known by its id. */
    public interface Identifiable {
        String getId();
    }

    /** True when a and b are the same object, or carry the same id. */
    public static boolean isSame(Identifiable a, Identifiable b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.getId() != null && a.getId().equals(b.getId());
    }
}
