/*
 * Holds four byte buffers, one each for Y, U, V and alpha planes.
 */
package tracking;

import java.nio.ByteBuffer;

public class ImagePlanes
{
	public ByteBuffer yPlane;
	public ByteBuffer uPlane;
	public ByteBuffer vPlane;
	public ByteBuffer alphaPlane;
}
