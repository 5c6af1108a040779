// Stand-in for a listener of the image-picker library's provider dialog (Dhaval2404 ImagePicker
// style), named n3.a_2 by the app; the library is not served here. Written from
// catalog/ui/PhotoClickListener.
package n3;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;

/** The dialog's camera choice: tells the listener CAMERA and closes the dialog. */
public final class a_2 implements View.OnClickListener {
  private final Function1<k3.a_2, ?> listener;
  private final Dialog dialog;

  public a_2(Function1<k3.a_2, ?> listener, Dialog dialog) {
    this.listener = listener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    listener.invoke(k3.a_2.CAMERA);
    dialog.dismiss();
  }
}
