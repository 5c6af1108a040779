/*
 * Holds a server company's id and its 3D visualization mode. The mode string is turned into a
 * Mode3d, and AR is downgraded to VIEWER when the model configuration says AR is unavailable.
 * Equality and hashing use only the id.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

import java.io.Serializable;

/**
 * <p>
 * Company object: stores the data about company. This data comes from the server
 * </p>
 *
 */
public class Company implements Serializable {

    /* ---------------------------------------- Fields  ------------------------------------------------------------- */
    private final int id;
    /**
     * Never AR on a setup where AR is unavailable, because the constructor swaps it for VIEWER.
     */
    private final Mode3d visualizationMode;

    /* ----------------------------------------- Constructors ------------------------------------------------------- */
    /**
     * Constructor for Company class.
     */
    public Company(final int id, final String visuMode) {
        this.id = id;

        // Visualization Mode
        Mode3d visu = Mode3d.fromValue(visuMode);
        // Example: "AR" requested on a setup without AR support stores VIEWER; other modes are
        // kept as parsed.
        if (visu == Mode3d.AR && !ModelConfiguration.isARAvailable) {
            visu = Mode3d.VIEWER;
        }
        visualizationMode = visu;
    }

    /**
     * Matches only objects of exactly this class with the same id.
     */
    @Override
    public boolean equals(final Object obj) {
        return obj != null && obj.getClass() == Company.class && ((Company) obj).getId() == getId();
    }

    //  ------------------------------------- Getters/Setters  --------------------------------------------------------
    public int getId() {
        return id;
    }

    public Mode3d getVisualizationMode() {
        return visualizationMode;
    }

    /**
     * The int id is its own hash, in line with equals.
     */
    @Override
    public int hashCode() {
        return getId();
    }
}
