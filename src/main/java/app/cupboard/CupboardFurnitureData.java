package app.cupboard;

import java.io.File;

import app.cupboarditem.CupboardData;

/** A parametric cupboard to build: its id, its description files and the data its sizes give. */
public class CupboardFurnitureData {
    public final long id;
    public final File content;
    public final File anchor;
    public final CupboardData data = new CupboardData();

    public CupboardFurnitureData(float sizeX, float sizeY, float sizeZ, float offsetX, float offsetY, long id,
                                 File content, String extra, File anchor) {
        this.id = id;
        this.content = content;
        this.anchor = anchor;
        data.size.set(sizeX, sizeY, sizeZ);
        data.offset.set(offsetX, offsetY, 0.0f);
        data.merge(extra);
    }
}
