/*
 * Fades a chooser holder's view in with an alpha animation; ExpandAnimation runs it when its
 * expansion ends.
 */
package app.home.contract

import utils.ViewAnimator
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Field

class FadeInAnimation(val holder: ChooserStatus.Holder<Field<*>, Enum<*>>) : () -> Unit {
    override fun invoke() {
        ViewAnimator.animate(holder.view(), AnimationKind.ALPHA_IN).start()
    }
}
