// Stand-in for a listener of the image-picker library's provider dialog (Dhaval2404 ImagePicker
// style), named n3.d_2 by the app; the library is not served here. Written from
// catalog/ui/PhotoClickListener.
package n3;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

/** The dialog's cancel button: tells the listener that no provider was chosen (null). */
public final class d_2 implements DialogInterface.OnClickListener {
  private final Function1<k3.a_2, ?> listener;

  public d_2(Function1<k3.a_2, ?> listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    listener.invoke(null);
  }
}
