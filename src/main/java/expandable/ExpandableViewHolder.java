package expandable;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerel.osmose.android.util.recycler.ItemAdapter;

public abstract class ExpandableViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public int fallbackPosition;

    public ExpandableViewHolder(View view, ItemAdapter adapter, boolean enhanceDragging) {
        // With enhanceDragging the given view is wrapped in a FrameLayout that becomes itemView;
        // otherwise the view itself is itemView.
        super(enhanceDragging ? new FrameLayout(view.getContext()) : view);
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
}
