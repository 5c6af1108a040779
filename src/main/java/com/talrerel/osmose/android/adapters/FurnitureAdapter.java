package com.talrerel.osmose.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerel.osmose.core.model.objects.server.Furniture;

import java.util.ArrayList;
import java.util.List;

import app.project.list.FurnitureClickListener;

/**
 * The furnitures of a project, one row a furniture showing its name: a tap on the row selects the
 * furniture, a long tap shows its details; both go to the listener.
 */
public class FurnitureAdapter extends RecyclerView.Adapter<FurnitureAdapter.FurnitureViewHolder> {

  /** Told when a furniture of the list is selected or its details are asked for. */
  public interface Listener {
    void onFurnitureSelected(Furniture furniture, int position);

    void onFurnitureDetails(Furniture furniture, int position);
  }

  private final List<Furniture> furnitures = new ArrayList<>();
  private final Listener listener;
  /** Position of the selected furniture, -1 when none is. */
  private int selectedPosition = -1;

  public FurnitureAdapter(Listener listener) {
    this.listener = listener;
  }

  public void setFurnitures(List<Furniture> items) {
    furnitures.clear();
    furnitures.addAll(items);
    selectedPosition = -1;
    notifyDataSetChanged();
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  @NonNull
  @Override
  public FurnitureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new FurnitureViewHolder(new TextView(parent.getContext()));
  }

  @Override
  public void onBindViewHolder(@NonNull FurnitureViewHolder holder, int position) {
    Furniture furniture = furnitures.get(position);
    holder.name.setText(furniture.name());
    holder.itemView.setActivated(position == selectedPosition);
    holder.itemView.setOnClickListener(
        new FurnitureClickListener(this, holder, furniture, position, 0));
    holder.itemView.setOnLongClickListener(
        view -> {
          new FurnitureClickListener(this, holder, furniture, position, 1).onClick(view);
          return true;
        });
  }

  @Override
  public int getItemCount() {
    return furnitures.size();
  }

  /** Marks furniture at position as the selected one, and tells the listener. */
  public static void selectFurniture(
      FurnitureAdapter adapter, FurnitureViewHolder holder, Furniture furniture, int position) {
    int previous = adapter.selectedPosition;
    adapter.selectedPosition = position;
    if (previous != -1) {
      adapter.notifyItemChanged(previous);
    }
    holder.itemView.setActivated(true);
    if (adapter.listener != null) {
      adapter.listener.onFurnitureSelected(furniture, position);
    }
  }

  /** Asks the listener to show the details of furniture. */
  public static void showFurnitureDetails(
      FurnitureAdapter adapter, FurnitureViewHolder holder, Furniture furniture, int position) {
    if (adapter.listener != null) {
      adapter.listener.onFurnitureDetails(furniture, position);
    }
  }

  /** A row: the furniture's name. */
  public static class FurnitureViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;

    public FurnitureViewHolder(TextView view) {
      super(view);
      this.name = view;
    }
  }
}
