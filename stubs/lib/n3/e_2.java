// Stand-in for a listener of the image-picker library's provider dialog (Dhaval2404 ImagePicker
// style), named n3.e_2 by the app; the library is not served here. Written from
// catalog/ui/PhotoClickListener.
package n3;

import android.content.DialogInterface;

/** The dialog dismissed: runs the given dismiss action, if any. */
public final class e_2 implements DialogInterface.OnDismissListener {
  private final Runnable onDismiss;

  public e_2(Runnable onDismiss) {
    this.onDismiss = onDismiss;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (onDismiss != null) {
      onDismiss.run();
    }
  }
}
