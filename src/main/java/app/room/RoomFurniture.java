package app.room;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.model.ModelHandle;
import app.scene4.Furniture2;

/** The room the other furniture stands in: a furniture loaded from a room model. */
public class RoomFurniture extends Furniture2 {

    public RoomFurniture(Furniture2 parent, long furnitureId, Model3D.Transform transform, Model3D.Options options, ModelHandle handle) {
        super(parent, furnitureId, transform, options, handle);
        setAsRoom(true);
    }
}
