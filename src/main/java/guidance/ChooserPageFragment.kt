/*
 * Shows one chooser page as a plain text view, the page passing through the fragment's arguments
 * bundle rather than its constructor.
 */
package guidance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** Shows one chooser page: the text of its search result, or its section's name. */
class ChooserPageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Needs the arguments that newInstance sets; without them requireArguments throws.
        val page = requireArguments().getSerializable(PAGE_KEY) as ChooserGuidance
        // Pages built without a search result, such as CONFIGURABLE_TARGETS ones, show their
        // section's name.
        return TextView(inflater.context).apply { text = page.item?.text ?: page.section.name }
    }

    companion object {
        private const val PAGE_KEY = "ChooserPageFragment_PAGE"

        fun newInstance(page: ChooserGuidance) = ChooserPageFragment().apply { arguments = Bundle().apply { putSerializable(PAGE_KEY, page) } }
    }
}
