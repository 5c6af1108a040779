package expandable;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerel.osmose.android.util.AnimationMode;
import com.talrerel.osmose.android.util.recycler.ItemAdapter;

import lg.e_2;
import qg.c_2;

/**
 * The holder of a list row that can expand: a click on the row toggles it (toggleExpanded) and
 * shows or hides its expandableView.
 */
public abstract class ExpandableViewHolder extends c_2 {

    public View view;
    public int fallbackPosition;
    /** The part of the row shown only while it is expanded; null when the row has nothing to expand. */
    public View expandableView;

    public ExpandableViewHolder(View view, ItemAdapter adapter, boolean enhanceDragging) {
        // With enhanceDragging the given view is wrapped in a FrameLayout that becomes itemView;
        // otherwise the view itself is itemView.
        super(enhanceDragging ? new FrameLayout(view.getContext()) : view, adapter);
        this.fallbackPosition = -1;
        if (enhanceDragging) {
            itemView.setLayoutParams(adapter.recyclerView.getLayoutManager().generateLayoutParams(view.getLayoutParams()));
            ((FrameLayout) itemView).addView(view);
            float elevation = ViewCompat.getElevation(view);
            // Background and elevation are copied to the wrapper only when the wrapped view is
            // elevated.
            if (elevation > 0.0f) {
                ViewCompat.setBackground(itemView, view.getBackground());
                ViewCompat.setElevation(itemView, elevation);
            }
            this.view = view;
        }
    }

    public final View getTargetView() {
        // view is set only when wrapping, so without wrapping itemView is the target.
        View view = this.view;
        return view == null ? itemView : view;
    }

    public final int getSafePosition() {
        int position = getAdapterPosition();
        // While no adapter position exists (-1), fallbackPosition is used; it is -1 unless set
        // elsewhere.
        return position == -1 ? fallbackPosition : position;
    }

    /** A row holder on view, listening to clicks on the whole row to expand or collapse it. */
    public ExpandableViewHolder(View view, e_2<?> adapter) {
        super(view, adapter);
        this.fallbackPosition = -1;
        view.setOnClickListener(this);
    }

    /** The item the adapter shows at position. */
    public Object getItem(int position) {
        return adapter.T(position);
    }

    public final int itemPosition() {
        return getSafePosition();
    }

    public boolean isExpanded() {
        return expandableView != null && expandableView.getVisibility() == View.VISIBLE;
    }

    /**
     * Toggles the expanded state of the item at position and returns the new state; by default the
     * opposite of what the row shows now. Subclasses keep the state on their item.
     */
    public boolean toggleExpanded(int position) {
        return !isExpanded();
    }

    public void expand(AnimationMode mode) {
        View target = expandableView;
        if (target == null) {
            return;
        }
        target.animate().cancel();
        target.setVisibility(View.VISIBLE);
        if (mode == AnimationMode.ANIMATE) {
            target.setAlpha(0.0f);
            target.animate().alpha(1.0f).start();
        } else {
            target.setAlpha(1.0f);
        }
    }

    public void collapse(AnimationMode mode) {
        View target = expandableView;
        if (target == null) {
            return;
        }
        target.animate().cancel();
        if (mode == AnimationMode.ANIMATE) {
            target.animate().alpha(0.0f).withEndAction(() -> target.setVisibility(View.GONE)).start();
        } else {
            target.setVisibility(View.GONE);
        }
    }

    /**
     * A click on a row that can expand toggles it, then goes to the adapter's click listener like
     * any row click.
     */
    @Override
    public void onClick(View v) {
        int position = getSafePosition();
        if (expandableView != null && position != -1) {
            if (toggleExpanded(position)) {
                expand(AnimationMode.ANIMATE);
            } else {
                collapse(AnimationMode.ANIMATE);
            }
        }
        super.onClick(v);
    }
}
