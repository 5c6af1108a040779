package assets;

/** An asset of the engine, known by its name (the file it is loaded from). */
public class Asset {
    public final String name;

    public Asset(String name) {
        this.name = name;
    }
}
