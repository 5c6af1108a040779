package app.pointcloud;

import render.DrawCommand;

import java.nio.FloatBuffer;

/** Where the tracked point cloud comes from. */
public final class PointCloudSource {

    private PointCloudSource() {
    }

    /**
     * A tracked point cloud to draw: the points (x, y, z, confidence each) and the time of the
     * frame they were tracked in. It is its own draw parameter (shader kind
     * BACKGROUNDPOINTCLOUD_SHADER).
     */
    public static class PointCloudData extends DrawCommand.DrawParams {
        public final FloatBuffer points;
        public final long timestamp;

        public PointCloudData(FloatBuffer points, long timestamp) {
            super(DrawCommand.ShaderKind.BACKGROUNDPOINTCLOUD_SHADER, null);
            this.points = points;
            this.timestamp = timestamp;
        }
    }
}
