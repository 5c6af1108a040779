/*
 * Handles a legacy Camera still capture in a fixed order. It tells the fragment the picture was
 * captured, decodes the JPEG bytes, turns the bitmap by the fragment's current rotation and writes
 * it to the output file. Then it reports the file as saved and restarts the preview. The fragment
 * and file are fixed at construction, and the fragment's camera must be non-null when the callback
 * runs.
 */
package app.camera2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.talrerel.osmose.android.activities.fragments.camera.CameraFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class PictureSaveCallback implements Camera.PictureCallback {

   @Override
   public final void onPictureTaken(byte[] data, Camera camera) {
      CameraFragment cameraFragment = this.fragment;
      File output = this.output;
      CameraFragment.Companion companion = CameraFragment.Companion;
      Intrinsics.checkNotNullParameter(cameraFragment, "this$0");
      Intrinsics.checkNotNullParameter(output, "$output");
      cameraFragment.onPictureCaptured();
      Intrinsics.checkNotNullExpressionValue(data, "data");
      int i = cameraFragment.rotation;
      Intrinsics.checkNotNullParameter(data, "rawData");
      Intrinsics.checkNotNullParameter(output, "output");
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
      // Rotation 0 keeps the decoded bitmap. Otherwise a new bitmap is drawn through a rotation
      // matrix, so 90 turns a 4000x3000 frame into 3000x4000. A null bitmap means the bytes did
      // not decode, and nothing is written.
      if (i != 0 && bitmap != null) {
         Matrix matrix = new Matrix();
         matrix.postRotate(i);
         bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
      if (bitmap != null) {
         File parentFile = output.getParentFile();
         // Only the immediate parent directory is created; if it is missing and cannot be made,
         // the write is skipped.
         if (parentFile != null && (parentFile.exists() || parentFile.mkdir())) {
            FileOutputStream fileOutputStream = null;
            try {
               fileOutputStream = new FileOutputStream(output);
               Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
               // Quality 85 on the 0 to 100 JPEG scale. Write and close errors are printed, not
               // rethrown.
               bitmap.compress(compressFormat, 85, fileOutputStream);
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               if (fileOutputStream != null) {
                  try {
                     fileOutputStream.close();
                  } catch (IOException e2) {
                     e2.printStackTrace();
                  }
               }
            }
         }
      }
      // Reached whether or not the file was written, so the fragment always gets the same output
      // path back.
      cameraFragment.onPictureSaved(output);
      Camera camera2 = cameraFragment.camera;
      Intrinsics.checkNotNull(camera2);
      camera2.startPreview();
   }

   public PictureSaveCallback(CameraFragment fragment, File output) {
      this.fragment = fragment;
      this.output = output;
   }

   public final CameraFragment fragment;
   public final File output;

}
