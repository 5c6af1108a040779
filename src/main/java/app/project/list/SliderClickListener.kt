package app.project.list

import android.view.View
import settings.SeekBarView

/** The slider's previous (direction 0) and next (1) buttons: one step down or up. */
class SliderClickListener(private val item: SeekBarView, private val direction: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        item.moveTo(if (direction == 0) item.value - item.step else item.value + item.step)
    }
}
