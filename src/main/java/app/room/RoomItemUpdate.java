package app.room;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.scene4.Furniture2;
import app.scene4.ItemUpdate;

/** A room part attached to a furniture (a wall, a floor loaded as an accessory). */
public class RoomItemUpdate extends ItemUpdate {

    public RoomItemUpdate(Furniture2 parent, long furnitureId, String origin, Model3D.Transform transform, Model3D.Options options) {
        super(parent, furnitureId, origin, transform, options);
        setAsRoom(true);
    }

    public static RoomItemUpdate create(Furniture2 parent, long furnitureId, String origin, Model3D.Transform transform, Model3D.Options options) {
        return new RoomItemUpdate(parent, furnitureId, origin, transform, options);
    }
}
