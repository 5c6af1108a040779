/*
 * Handles clicks on a furniture row by passing its adapter, holder, furniture and position to
 * FurnitureAdapter's static selectFurniture (kind 0) or showFurnitureDetails (any other kind).
 */
package app.project.list;

import android.view.View;

import com.talrerel.osmose.android.adapters.FurnitureAdapter;
import com.talrerel.osmose.core.model.objects.server.Furniture;

public final class FurnitureClickListener implements View.OnClickListener {
    public final FurnitureAdapter owner;
    public final FurnitureAdapter.FurnitureViewHolder holder;
    public final Furniture furniture;
    /**
     * The position is captured when the listener is built and is not re-read at click time.
     */
    public final int position;
    // 0 selects the furniture, any other value shows its details.
    public final int kind;

    @Override
    public final void onClick(View view) {
        // Both paths hand over the same four stored values; only the helper called differs.
        switch (this.kind) {
            case 0: {
                FurnitureAdapter furnitureAdapter = this.owner;
                FurnitureAdapter.FurnitureViewHolder viewHolder = this.holder;
                Furniture currentFurniture = this.furniture;
                int itemPosition = this.position;
                FurnitureAdapter.selectFurniture(furnitureAdapter, viewHolder, currentFurniture, itemPosition);
                return;
            }
            default: {
                FurnitureAdapter furnitureAdapter = this.owner;
                FurnitureAdapter.FurnitureViewHolder viewHolder = this.holder;
                Furniture currentFurniture = this.furniture;
                int itemPosition = this.position;
                FurnitureAdapter.showFurnitureDetails(furnitureAdapter, viewHolder, currentFurniture, itemPosition);
                return;
            }
        }
    }

    /**
     * kind is stored unchecked, so any value other than 0 leads to the details path.
     */
    public FurnitureClickListener(FurnitureAdapter furnitureAdapter, FurnitureAdapter.FurnitureViewHolder furnitureViewHolder, Furniture furniture, int position, int kind) {
        this.kind = kind;
        this.owner = furnitureAdapter;
        this.holder = furnitureViewHolder;
        this.furniture = furniture;
        this.position = position;
    }
}
