/*
 * Bridges a camera2 ImageReader to the fragment's save path. Each time an image arrives and the
 * fragment has an output file set, the next image is taken from the reader. It is handed, with
 * that file, to an ImageSaver posted on the fragment's background handler, so the write runs on
 * that handler's thread.
 */
package app.camera2;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import com.talrerel.osmose.android.activities.fragments.camera.CameraFragmentV21;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

	@Override
	public final void onImageAvailable(ImageReader imageReader) {
		CameraFragmentV21 cameraFragmentV21 = this.fragment;
		CameraFragmentV21.Companion companion = CameraFragmentV21.Companion;
		Intrinsics.checkNotNullParameter(cameraFragmentV21, "this$0");
		File file = cameraFragmentV21.outputFile;
		// With no output file set, no image is acquired and nothing is posted.
		if (file != null) {
			Handler handler = cameraFragmentV21.backgroundHandler;
			// The Kotlin check throws if the fragment has no background handler, before any image
			// is acquired.
			Intrinsics.checkNotNull(handler);
			Image acquireNextImage = imageReader.acquireNextImage();
			Intrinsics.checkNotNullExpressionValue(acquireNextImage, "reader.acquireNextImage()");
			handler.post(cameraFragmentV21.new ImageSaver(acquireNextImage, file));
		}
	}

	public ImageAvailableListener(CameraFragmentV21 cameraFragmentV21) {
		this.fragment = cameraFragmentV21;
	}

	public final CameraFragmentV21 fragment;

}
