package app.cupboarditem;

import java.util.LinkedHashMap;
import java.util.Map;

import collection.ArrayList2;
import math.Vector32;

/**
 * The description of a parametric cupboard: its size, the offset of its body, its mode, its items
 * (shelves, drawers, doors...), its properties and the extra elements its accessories add.
 */
public class CupboardData {
    public final Vector32 size = new Vector32(0.0f);
    public final Vector32 offset = new Vector32(0.0f);
    public int mode;
    public ArrayList2<Object> items = new ArrayList2<>(8);
    public final Map<String, Object> properties = new LinkedHashMap<>();
    public ArrayList2<String> extras = new ArrayList2<>(4);

    /** Adds the extra elements of an accessory (none when extra is null or empty). */
    public void merge(String extra) {
        if (extra != null && !extra.isEmpty()) {
            extras.add(extra);
        }
    }
}
