package com.talrerel.osmose.core.model.objects.runtime.environments.drafts;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.objects.runtime.environments.EnvironmentInterface;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture;

import app.text.normalize.CommonUtils;

import math.FloatPair;
import math.Resolution;
import geometry.Vec3Data;

/**
 * Draft of a white page environment. It cannot be used to create a project: it has to be converted
 * to a white page capture ({@link WhitePageCapture}) first.
 */
public class WhitePageDraft implements EnvironmentInterface<WhitePageDraft> {

    // main photo

    /**
     * Photo to display. <code>null</code> if no data.
     */
    private String capturePhoto;

    // camera

    /**
     * Maximum resolution from captured photo. Contain <code>(0, 0)</code> if no data.
     */
    private final Resolution maxCameraResolution = new Resolution(0, 0);
    /**
     * Camera focal length. Contains <code>(0, 0)</code> if no data.
     */
    private final FloatPair focalLength = new FloatPair(0, 0);
    /**
     * Size of the camera sensor. Contains <code>(0, 0)</code> if no data.
     */
    private final FloatPair sensorSize = new FloatPair(0, 0);

    // sensor data

    /**
     * Gravity on all axis. <code>null</code> if no data.
     */
    private Vec3Data gravity;
    /**
     * Gyroscope data on all axis. <code>null</code> if no data.
     */
    private Vec3Data gyroscope;

    // white page points

    /**
     * Points of the white page.
     */
    private final WhitePagePoints points = new WhitePagePoints();


    @Override
    public void clear() {
        capturePhoto = null;
        // camera
        Resolution res = maxCameraResolution;
        // The final camera fields are reset in place rather than replaced, so references handed
        // out by the getters stay valid.
        res.width = 0;
        res.height = 0;
        FloatPair fp = focalLength;
        fp.first = 0;
        fp.second = 0;
        fp = sensorSize;
        fp.first = 0;
        fp.second = 0;
        // sensor data
        setSensorInfo(null, null);
        // white points
        points.clear();
    }

    @Override
    public int environmentHashCode() {
        int hash = 0;
        // Gravity and gyroscope are left out of the hash, matching environmentEquals, so sensor
        // data never affects equality.
        hash = CommonUtils.combineHash(hash, capturePhoto);
        hash = CommonUtils.combineHash(hash, maxCameraResolution);
        hash = CommonUtils.combineHash(hash, focalLength);
        hash = CommonUtils.combineHash(hash, sensorSize);
        hash = CommonUtils.combineHash(hash, points);
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match keeps equals symmetric with any subclass, which could compare other
        // fields.
        return (o != null && getClass() == o.getClass() && environmentEquals((WhitePageDraft) o));
    }

    public FloatPair focalLength() {
        return focalLength;
    }

    public Vec3Data gravity() {
        return gravity;
    }

    public Vec3Data gyroscope() {
        return gyroscope;
    }

    @Override
    public int hashCode() {
        return environmentHashCode();
    }

    @Override
    public boolean isEmpty() {
        // A draft is empty when its photo does not resolve to an existing file, not only when
        // capturePhoto is null.
        return Model.files().fileIfExist(capturePhoto) == null;
    }

    @Override
    public void prepareForCreation(boolean isNewProject) {
       // Drafts must be converted to a WhitePageCapture before project creation, so this always
       // throws.
       throw new UnsupportedOperationException(
           "This is a white page draft and should not be used to create a project. Convert it to a white page capture before saving it."
       );
    }

    @Override
    public String mainPhoto() {
        return capturePhoto;
    }

    public Resolution maxCameraResolution() {
        return maxCameraResolution;
    }

    /**
     * Override this white page draft with captured data.
     * @param capture Capture to read data from.
     */
    public final void overrideWithCaptureData(WhitePageCapture capture) {
        // main photo
        setPhoto(capture.photoToDisplay());
        // camera + sensor data
        setCameraInfo(capture.maxCameraResolution(), capture.focalLength(), capture.sensorSize());
        // The captured sensor vectors are stored by reference, not copied, so the draft and the
        // capture share them.
        setSensorInfo(capture.gravity(), capture.gyroscope());
    }

    public FloatPair sensorSize() {
        return sensorSize;
    }

    public final void setCameraInfo(Resolution maxCameraResolution, FloatPair focalLength, FloatPair sensorSize) {
        // copyFrom writes into the final instances, so callers holding maxCameraResolution(),
        // focalLength() or sensorSize() see the new values.
        this.maxCameraResolution.copyFrom(maxCameraResolution);
        this.focalLength.copyFrom(focalLength);
        this.sensorSize.copyFrom(sensorSize);
    }

    public final void setPhoto(String photo) {
        capturePhoto = photo;
    }

    public final void setSensorInfo(Vec3Data gravity, Vec3Data gyroscope) {
        this.gravity = gravity;
        this.gyroscope = gyroscope;
    }

    @Override
    public int compareTo(WhitePageDraft other) {
        // Ordering uses only the photo path, so drafts that differ only in camera or points
        // compare as 0 while equals is false.
        return CommonUtils.compareStrings(capturePhoto, other.capturePhoto);
    }

    @Override
    public void copyIn(WhitePageDraft outer) {
        // main photo
        outer.capturePhoto = capturePhoto;
        // white-page points
        points.copyIn(outer.points);
        // sensor and camera data
        outer.setCameraInfo(maxCameraResolution, focalLength, sensorSize);
        // Gravity and gyroscope are passed by reference, so both drafts then share the same vector
        // objects.
        outer.setSensorInfo(gravity, gyroscope);
    }

    @Override
    public boolean environmentEquals(WhitePageDraft other) {
        // Fields are checked in the same order as environmentHashCode, and sensor data is left out
        // as it is there.
        if (!CommonUtils.equalsNullable(capturePhoto, other.capturePhoto)) return false;
        if (!CommonUtils.equalsNullable(maxCameraResolution, other.maxCameraResolution)) return false;
        if (!CommonUtils.equalsNullable(focalLength, other.focalLength)) return false;
        if (!CommonUtils.equalsNullable(sensorSize, other.sensorSize)) return false;
        if (!CommonUtils.equalsNullable(points, other.points)) return false;
        return true;
    }

    @Override
    public void removeAllIds() {
    }
}
