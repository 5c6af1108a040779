package details;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.project.list.MultiClickListener;

/**
 * A list of detail lines, one row a line showing its label; a tap on a row goes to the listener
 * with the line and its position.
 */
public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.DetailsHolder> {

  /** Told when a detail line is tapped. */
  public interface Listener {
    void onDetailsItemClick(DetailsItem item, int position);
  }

  /** One detail line: its label and what it stands for. */
  public static class DetailsItem {
    public final String label;
    public final Object content;

    public DetailsItem(String label, Object content) {
      this.label = label;
      this.content = content;
    }
  }

  private final List<DetailsItem> items = new ArrayList<>();
  private final Listener listener;

  public DetailsAdapter(Listener listener) {
    this.listener = listener;
  }

  public void setItems(List<DetailsItem> newItems) {
    items.clear();
    items.addAll(newItems);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public DetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new DetailsHolder(new TextView(parent.getContext()));
  }

  @Override
  public void onBindViewHolder(@NonNull DetailsHolder holder, int position) {
    DetailsItem item = items.get(position);
    holder.label.setText(item.label);
    holder.itemView.setOnClickListener(new MultiClickListener(this, item, position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /** Hands a tap on item at position to the listener. */
  public static void handleItemClick(DetailsAdapter adapter, DetailsItem item, int position) {
    if (adapter.listener != null) {
      adapter.listener.onDetailsItemClick(item, position);
    }
  }

  /** A row: the line's label. */
  public static class DetailsHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public DetailsHolder(TextView view) {
      super(view);
      this.label = view;
    }
  }
}
