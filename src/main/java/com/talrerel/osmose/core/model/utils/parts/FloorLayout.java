package com.talrerel.osmose.core.model.utils.parts;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Furniture;

/** The floor layouts of floorings: parquets, rolls and tiles are laid out by generation. */
public final class FloorLayout {

    private FloorLayout() {
    }

    /** True when the configuration's furniture is a flooring whose layout is generated (ex: parquets, tiles). */
    public static boolean usesFloorLayoutGeneration(final Configuration configuration) {
        final Furniture furniture = configuration.furniture();
        return furniture != null && furniture.classifier != null && furniture.classifier.needsLayoutGeneration;
    }
}
