// Stand-in for the image-picker library's ImagePicker (Dhaval2404 ImagePicker style), named j3.b_2
// by the app; the library is not served here. Written from catalog/ui/PhotoClickListener: a builder
// on a fragment or activity that makes the Intent which picks one image.
package j3;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/** Entry point of the picker: its builder, a_2, makes the picking Intent. */
public final class b_2 {
  /** Extra of the Intent: the largest size, in bytes, of the image given back (0: no limit). */
  public static final String EXTRA_MAX_SIZE = "extra.max_size";

  /** The picker's companion, which the app checks before building. */
  public static final b_2 a = new b_2();

  private b_2() {}

  /** Picker settings: where the image comes from, its size limit, and the activity it runs on. */
  public static final class a_2 {
    /** Where the image comes from; BOTH lets the user choose. */
    public k3.a_2 a = k3.a_2.BOTH;
    /** The largest size of the image given back, in bytes; 0 means no limit. */
    public long c;
    /** The activity the pick runs on. */
    public final Activity d;

    public a_2(Fragment fragment) {
      this.d = fragment.requireActivity();
    }

    public a_2(Activity activity) {
      this.d = activity;
    }

    /** The Intent that picks one image from the chosen provider (the gallery when BOTH). */
    public Intent e() {
      Intent intent;
      if (a == k3.a_2.CAMERA) {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      } else {
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
      }
      intent.putExtra(EXTRA_MAX_SIZE, c);
      return intent;
    }
  }
}
