// Stand-in for a listener of the image-picker library's provider dialog (Dhaval2404 ImagePicker
// style), named n3.b_2 by the app; the library is not served here. Written from
// catalog/ui/PhotoClickListener.
package n3;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;

/** The dialog's gallery choice: tells the listener GALLERY and closes the dialog. */
public final class b_2 implements View.OnClickListener {
  private final Function1<k3.a_2, ?> listener;
  private final Dialog dialog;

  public b_2(Function1<k3.a_2, ?> listener, Dialog dialog) {
    this.listener = listener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    listener.invoke(k3.a_2.GALLERY);
    dialog.dismiss();
  }
}
