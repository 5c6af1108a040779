package app.cupboarditem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import collection.ArrayList2;
import math.Vector32;

/**
 * The description of a parametric cupboard: its size, the offset of its body, its mode, its items
 * (shelves, drawers, doors...), its properties and the extra elements its accessories add.
 */
public class CupboardData {
    /** The property of the door panels' count (a parametric furniture's ParametricInformation.doorPanelCount). */
    public static final String DOOR_PANEL_COUNT = "doorPanelCount";

    public final Vector32 size = new Vector32(0.0f);
    public final Vector32 offset = new Vector32(0.0f);
    public int mode;
    public ArrayList2<Object> items = new ArrayList2<>(8);
    public final Map<String, Object> properties = new LinkedHashMap<>();
    public ArrayList2<String> extras = new ArrayList2<>(4);

    /**
     * Adds the extra elements of a cupboard or an accessory (none when extra is null or empty); an
     * extra that is a JSON object also sets its properties over the data's own.
     */
    public void merge(String extra) {
        if (extra != null && !extra.isEmpty()) {
            extras.add(extra);
            try {
                final JSONObject json = new JSONObject(extra);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    final String key = keys.next();
                    properties.put(key, json.get(key));
                }
            } catch (JSONException notProperties) {
                // An extra that is no JSON object sets no property.
            }
        }
    }

    /** The door panels that share the cupboard's width: its door panel count property, at least 1. */
    public int doorPanelCount() {
        final Object count = properties.get(DOOR_PANEL_COUNT);
        return count instanceof Number ? Math.max(1, ((Number) count).intValue()) : 1;
    }
}
