/*
 * Switches the parametric dimensions fragment between parametric and non-parametric mode, with
 * animation, each time the checked radio button changes.
 */
package catalog.ui;

import android.widget.RadioGroup;

import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricDimensionsFragment;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.android.util.AnimationMode;
import kotlin.jvm.internal.Intrinsics;

public final class ParametricRadioListener implements RadioGroup.OnCheckedChangeListener {
  public final CatalogParametricDimensionsFragment fragment;

  public ParametricRadioListener(CatalogParametricDimensionsFragment parametricDimensionsFragment) {
    this.fragment = parametricDimensionsFragment;
  }

  @Override public void onCheckedChanged(RadioGroup $noName_0, int checkedId) {
    CatalogParametricDimensionsFragment this$0 = this.fragment;
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    // Any checked id other than the yes button counts as false. This includes -1, which RadioGroup
    // reports when the selection is cleared.
    CatalogParametricDimensionsFragment.updateParametricMode(this$0,
        checkedId == R.id.fragment_parametric_radio_yes,
        AnimationMode.ANIMATE);
  }
}
