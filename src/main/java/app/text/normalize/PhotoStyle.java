package app.text.normalize;

import java.util.Locale;

/** Possible values of Photo style. */
public enum PhotoStyle {

    PARENT_POLICY("parent_policy"), // Use same policy as that of the parent.
    FIT_CENTER("fit_center"),
    CENTER_CROP("center_crop");

    private final String serverValue;

    PhotoStyle(String serverValue) {
        // Stored lowercase so that lookups compare against lowercase text.
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    public String serverValue(){
        return this.serverValue;
    }

    /** Returns the style to be used for a child given the one it specifies and its parent's. */
    public static PhotoStyle from(PhotoStyle parentStyle, PhotoStyle childStyle) {
        // Null or PARENT_POLICY for the child both fall back to the parent style, which may itself
        // be null.
        if (childStyle != null && !childStyle.equals(PhotoStyle.PARENT_POLICY)) {
            return childStyle;
        }
        return parentStyle;
    }

    public static PhotoStyle fromValue(String val){
        PhotoStyle[] possibleVals = PhotoStyle.values();
        for(PhotoStyle val0 : possibleVals){
            // Exact, case-sensitive match; a null val never matches and leads to the exception.
            if(val0.serverValue.equals(val)){
                return val0;
            }
        }
        throw new IllegalArgumentException("Unrecognized photo style : " + val);
    }

    // Falls back to CENTER_CROP for unrecognized values.
    public static PhotoStyle safeFromValue(String val){
        // Null becomes empty, which never matches a style and so falls back to CENTER_CROP.
        if(val == null){
            val = "";
        }
        // Lowercasing makes this lookup case-insensitive, unlike fromValue.
        val = val.toLowerCase(Locale.ENGLISH);
        try{
            return fromValue(val);
        }catch (IllegalArgumentException e){
            return CENTER_CROP;
        }
    }
}
