// Stand-in for the image-picker library's provider-chosen callback (Dhaval2404 ImagePicker style),
// named j3.a_2 by the app; the library is not served here. Written from
// catalog/ui/PhotoClickListener.
package j3;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Told which provider the user chose in the picker's dialog: it sets it on the builder and hands
 * the builder's Intent to onResult. A null provider (the dialog cancelled) picks nothing.
 */
public final class a_2 implements Function1<k3.a_2, Unit> {
  private final b_2.a_2 builder;
  private final Function1<Intent, Unit> onResult;

  public a_2(b_2.a_2 builder, Function1<Intent, Unit> onResult) {
    this.builder = builder;
    this.onResult = onResult;
  }

  @Override
  public Unit invoke(k3.a_2 provider) {
    if (provider != null) {
      builder.a = provider;
      onResult.invoke(builder.e());
    }
    return Unit.INSTANCE;
  }
}
