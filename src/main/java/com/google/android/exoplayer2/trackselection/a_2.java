package com.google.android.exoplayer2.trackselection;

import app.visualization.GroupDimensionsView;
import geom.bounds.OptionalBox;

import java.util.Comparator;

/**
 * The app's comparator of the gaps between boxes by their length, used by the group dimension
 * display (read back under this name; it is not ExoPlayer's).
 */
public final class a_2 implements Comparator<OptionalBox> {

    public static final a_2 w = new a_2();

    @Override
    public int compare(OptionalBox a, OptionalBox b) {
        return GroupDimensionsView.compareByPointMagnitude(a, b);
    }
}
