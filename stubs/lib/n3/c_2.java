// Stand-in for a listener of the image-picker library's provider dialog (Dhaval2404 ImagePicker
// style), named n3.c_2 by the app; the library is not served here. Written from
// catalog/ui/PhotoClickListener.
package n3;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

/** The dialog cancelled: tells the listener that no provider was chosen (null). */
public final class c_2 implements DialogInterface.OnCancelListener {
  private final Function1<k3.a_2, ?> listener;

  public c_2(Function1<k3.a_2, ?> listener) {
    this.listener = listener;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    listener.invoke(null);
  }
}
