package com.google.android.exoplayer2.source.dash;

import app.visualization.GroupDimensionsView;

import java.util.Comparator;

/**
 * The app's comparator of the group dimension display's clusters by where they start (read back
 * under this name; ExoPlayer's DASH module is not part of the app).
 */
public final class a_2 implements Comparator<GroupDimensionsView.Cluster> {

    public static final a_2 v = new a_2();

    @Override
    public int compare(GroupDimensionsView.Cluster a, GroupDimensionsView.Cluster b) {
        return GroupDimensionsView.compareByStart(a, b);
    }
}
