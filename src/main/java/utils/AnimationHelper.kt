package utils

import android.view.View
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.AnimationMode

/** One-call view animations. */
object AnimationHelper {
    /** Plays [kind] on [view] with an animator from [animators], animated or at once as [mode] says. */
    fun play(animators: ViewAnimator.Companion, view: View, kind: AnimationKind, mode: AnimationMode) {
        animators.of(view, kind).apply { setMode(mode) }.start()
    }
}
