package catalog.ui;

import android.content.Intent;

import com.talrerel.osmose.android.activities.fragments.catalog.CatalogContactFormFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Starts the image pick the picker built: its Intent goes to the fragment's photoPickerLauncher,
 * whose result fills the slot recorded in pendingPhotoIndex.
 */
public final class PhotoResultHandler implements Function1<Intent, Unit> {
  private final CatalogContactFormFragment fragment;

  public PhotoResultHandler(CatalogContactFormFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public Unit invoke(Intent intent) {
    fragment.getPhotoPickerLauncher().launch(intent);
    return Unit.INSTANCE;
  }
}
