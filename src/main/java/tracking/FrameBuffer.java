/*
 * Holds a frame's bytes together with its width and height.
 */
package tracking;

import java.nio.ByteBuffer;

public class FrameBuffer
{
	public ByteBuffer buffer;
	public int width;
	public int height;
}
