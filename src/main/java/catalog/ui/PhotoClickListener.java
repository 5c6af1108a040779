/*
 * Handles clicks on one photo slot of the contact form, bound to that slot's index. Type 0 starts
 * adding a photo to an empty slot: it shows the slot's progress view and records the index as
 * pending before requesting a picture. Any other type clears the slot's stored URI and hides its
 * progress, image and delete views.
 */
package catalog.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talrerel.osmose.android.activities.fragments.catalog.CatalogContactFormFragment;
import com.talrerel.osmose.android.sofadreams.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PhotoClickListener implements View.OnClickListener {
  public final int type;
  public final CatalogContactFormFragment fragment;
  public final int index;
  public final CatalogContactFormFragment.PhotoSlot photoUi;

  public PhotoClickListener(
      CatalogContactFormFragment catalogContactFormFragment,
      int i,
      CatalogContactFormFragment.PhotoSlot photoSlot,
      int type) {
    this.type = type;
    this.fragment = catalogContactFormFragment;
    this.index = i;
    this.photoUi = photoSlot;
  }

  @Override public void onClick(View view) {
    switch (type) {
      case 0:
        CatalogContactFormFragment this$0 = this.fragment;
        int index = this.index;
        CatalogContactFormFragment.PhotoSlot photoUi = this.photoUi;
        CatalogContactFormFragment.Companion companion = CatalogContactFormFragment.companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(photoUi, "$photoUi");
        // index must lie within photoUris, or this throws. A slot that already holds a URI ignores
        // the click, so an existing photo must be cleared first, through the other type, before it
        // can be replaced.
        if (this$0.photoUris[index] == null) {
          photoUi.progressView.setVisibility(View.VISIBLE);
          // pendingPhotoIndex is a single field on the fragment, so starting a request for another
          // slot overwrites it.
          this$0.pendingPhotoIndex = index;
          Objects.requireNonNull(j3.b_2.a);
          j3.b_2.a_2 builder = new j3.b_2.a_2(this$0);
          builder.c = 500 * 1024L;
          Function1<Intent, Unit> onResult = new PhotoResultHandler(this$0);
          // Let the user choose between camera and gallery when both are allowed
          if (builder.a == k3.a_2.BOTH) {
            Activity activity = builder.d;
            j3.a_2 onProviderChosen = new j3.a_2(builder, onResult);
            Intrinsics.checkNotNullParameter(activity, "context");
            // The cancel listener, the negative button and both option views are each built around
            // the same onProviderChosen object. The two option views are also given the dialog
            // itself.
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_app, null);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.title_choose_image_provider).setView(dialogView)
                .setOnCancelListener(new n3.c_2(onProviderChosen))
                .setNegativeButton(R.string.action_cancel, new n3.d_2(onProviderChosen))
                .setOnDismissListener(new n3.e_2(null)).show();
            dialogView.findViewById(R.id.lytCameraPick)
                .setOnClickListener(new n3.a_2(onProviderChosen, dialog));
            dialogView.findViewById(R.id.lytGalleryPick)
                .setOnClickListener(new n3.b_2(onProviderChosen, dialog));
          } else {
            // When the both-providers choice is not set, no dialog is shown and the builder's
            // result goes straight to the result handler.
            onResult.invoke(builder.e());
          }
        }
        break;
      default:
        this$0 = this.fragment;
        int index2 = this.index;
        CatalogContactFormFragment.PhotoSlot photoUi2 = this.photoUi;
        CatalogContactFormFragment.Companion companion2 = CatalogContactFormFragment.companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(photoUi2, "$photoUi");
        // Clearing the URI makes the slot empty again, so a later add click on it starts a new
        // request.
        this$0.photoUris[index2] = null;
        photoUi2.progressView.setVisibility(View.GONE);
        photoUi2.imageView.setVisibility(View.GONE);
        photoUi2.deleteButton.setVisibility(View.GONE);
        break;
    }
  }
}
