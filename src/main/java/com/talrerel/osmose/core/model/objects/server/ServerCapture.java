/*
 * Holds one capture record with a description, optical values and a pose, built from a
 * ServerCaptureTempData. The constructor copies the description as given and turns each missing
 * focal length, sensor height, position or rotation value into zero, so those getters never return
 * null. position() and rotation() turn the stored BigDecimals into float-based geometry values. A
 * photo can be attached later through setPhoto; mainPhoto and photoToDisplay resolve it through
 * Model.files() and return null until one is set. Sorting uses the serverCaptures order of an
 * ItemSorting and a fixed price of zero.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.category_child.ChildType;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.Capture;

import app.text.normalize.Pair;

import java.math.BigDecimal;

import geometry.QuaternionData;
import geometry.Vec3Data;

public class ServerCapture extends CategoryChild implements Capture, PhotoableSingle {

    public ServerCapture(ServerCaptureTempData serverCapture) {
        // The whole temp data goes to the parent as well, which supplies the inherited name and id
        // used by name() and getFileableInfo().
        super(ChildType.SERVER_CAPTURE, serverCapture);
        description = serverCapture.description;
        // A null value becomes zero: a record with no rotation data makes rotation() return
        // QuaternionData(0, 0, 0, 0), and one with no position sits at the origin.
        focalLength = (serverCapture.focalLength != null) ? serverCapture.focalLength : BigDecimal.ZERO;
        sensorHeight = (serverCapture.sensorHeight != null) ? serverCapture.sensorHeight : BigDecimal.ZERO;
        positionX = (serverCapture.positionX != null) ? serverCapture.positionX : BigDecimal.ZERO;
        positionY = (serverCapture.positionY != null) ? serverCapture.positionY : BigDecimal.ZERO;
        positionZ = (serverCapture.positionZ != null) ? serverCapture.positionZ : BigDecimal.ZERO;
        rotationW = (serverCapture.rotationW != null) ? serverCapture.rotationW : BigDecimal.ZERO;
        rotationX = (serverCapture.rotationX != null) ? serverCapture.rotationX : BigDecimal.ZERO;
        rotationY = (serverCapture.rotationY != null) ? serverCapture.rotationY : BigDecimal.ZERO;
        rotationZ = (serverCapture.rotationZ != null) ? serverCapture.rotationZ : BigDecimal.ZERO;
    }

    /**
     * The description is the only value copied without a default, so it may be null.
     */
    private final String description;
    private final BigDecimal focalLength;
    private final BigDecimal sensorHeight;
    private final BigDecimal positionX;
    private final BigDecimal positionY;
    private final BigDecimal positionZ;
    private final BigDecimal rotationW;
    private final BigDecimal rotationX;
    private final BigDecimal rotationY;
    private final BigDecimal rotationZ;

    /**
     * Mutable and null until setPhoto is called; both photo accessors check it before use.
     */
    private Photo photo;

    /**
     * @return a couple of the modelableClassName and modelable ID.
     */
    @Override
    public Pair<String, Long> getFileableInfo()
    {
        // Pairs the fixed class name "capture" with the inherited id, for file lookups.
        return new Pair<>("capture", id());
    }

    public String description() {
        return description;
    }

    public BigDecimal focalLength() {
        return focalLength;
    }

    @Override
    public boolean isHighlighted()
    {
        return false;
    }

    @Override
    public String mainPhoto()
    {
        // Differs from photoToDisplay only in asking Model.files() for a path or URL rather than a
        // file.
        if (photo != null)
            return Model.files().filePathOrUrl(photo.asDocument());
        return null;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Photo photo()
    {
        return photo;
    }

    @Override
    public String photoToDisplay()
    {
        if (photo != null)
            return Model.files().file(photo.asDocument());
        return null;
    }

    public Vec3Data position() {
        // floatValue drops digits beyond float precision, and values outside the float range
        // become infinite.
        return new Vec3Data(positionX.floatValue(), positionY.floatValue(), positionZ.floatValue());
    }

    public QuaternionData rotation() {
        // Fields are declared W first, but the quaternion is built in X, Y, Z, W order.
        return new QuaternionData(rotationX.floatValue(), rotationY.floatValue(), rotationZ.floatValue(), rotationW.floatValue());
    }

    public BigDecimal sensorHeight() {
        return sensorHeight;
    }

    @Override
    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    @Override
    public SortingOrder sortingOrder(ItemSorting sorting) {
        return sorting.serverCaptures;
    }

    @Override
    public BigDecimal sortingPrice()
    {
        // Every capture reports a price of zero, so price-based sorting never separates two
        // captures.
        return BigDecimal.ZERO;
    }

    /**
     * Public fields are filled before construction; any left null except description becomes zero
     * in the constructor.
     */
    public static class ServerCaptureTempData extends CategoryChildTempData {
        public String description;
        public BigDecimal focalLength;
        public BigDecimal sensorHeight;
        public BigDecimal positionX;
        public BigDecimal positionY;
        public BigDecimal positionZ;
        public BigDecimal rotationW;
        public BigDecimal rotationX;
        public BigDecimal rotationY;
        public BigDecimal rotationZ;
    }

}
