/*
 * Holds text strings for one item, grouped first by TextType and then by an integer screen key,
 * alongside label, selection and active flags. The instance initializer creates an empty inner map
 * for each of the four types before any add method runs, so those methods can look up their type's
 * map without a null check.
 */
package app.content.text;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class TextContent {
    public final Map<TextType, Map<Integer, ArrayList<String>>> textsByType =
            new EnumMap<>(TextType.class);
    public String label;
    public boolean selected;
    public boolean active;

    {
        textsByType.put(TextType.TITLE, new HashMap<>());
        textsByType.put(TextType.SUBTITLE, new HashMap<>());
        textsByType.put(TextType.DESCRIPTION, new HashMap<>());
        textsByType.put(TextType.DETAILS, new HashMap<>());
        active = true;
    }

    /**
     * Gets or creates the list for this screen and appends to it; for example, two calls with
     * screen 2 and texts "a" then "b" leave DESCRIPTION mapping 2 to [a, b].
     */
    public void addDescription(int screen, String desc) {
        Map<Integer, ArrayList<String>> temp = textsByType.get(TextType.DESCRIPTION);
        ArrayList<String> tmp = temp.get(screen);
        if (tmp == null) tmp = new ArrayList<>();
        tmp.add(desc);
        temp.put(screen, tmp);
        textsByType.put(TextType.DESCRIPTION, temp);
    }

    public void addDetails(int screen, String detail) {
        Map<Integer, ArrayList<String>> temp = textsByType.get(TextType.DETAILS);
        ArrayList<String> tmp = temp.get(screen);
        if (tmp == null) tmp = new ArrayList<>();
        tmp.add(detail);
        temp.put(screen, tmp);
        textsByType.put(TextType.DETAILS, temp);
    }

    public void addTitle(int screen, String title) {
        Map<Integer, ArrayList<String>> temp = textsByType.get(TextType.TITLE);
        ArrayList<String> tmp = temp.get(screen);
        if (tmp == null) tmp = new ArrayList<>();
        tmp.add(title);
        temp.put(screen, tmp);
        textsByType.put(TextType.TITLE, temp);
    }

    public enum TextType {
        TITLE,
        SUBTITLE,
        DESCRIPTION,
        DETAILS
    }
}
