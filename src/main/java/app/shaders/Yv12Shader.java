package app.shaders;

import render.shader2.YuvShader;

/**
 * Converts a YV12 camera frame to RGB: the planar layout of {@link YuvShader} (a full size luma
 * plane and two quarter size chroma planes), with its planes read from the frame by name, so the
 * V-before-U order of YV12 needs nothing else.
 */
public class Yv12Shader extends YuvShader {

    public Yv12Shader(int dataWidth, int dataHeight) {
        super(dataWidth, dataHeight);
    }
}
