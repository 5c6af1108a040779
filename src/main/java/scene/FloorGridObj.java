/*
 * Builds non-physical, unselectable grid objects for the 3D scene in two ways. The first
 * constructor registers a GridParams component of 25000 by 25000, oriented for a floor or a wall,
 * whose color is acquired from DeviceFlags under FLOOR_GRID; remove() releases that key. The
 * second constructor draws its own line mesh of evenly spaced lines, with the two center axes
 * drawn in GREEN at a line width of 5.
 */
package scene;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.util.MiscUtils;

import app.gfx.ColorValue;

import physics.CollisionMode;
import physics.PhysicsKeys;

import transform.ComponentKeys;
import components.ToggleComponent;

import mesh.MeshBuilder;

import app.device.DeviceFlags;

import grid.GridParams;

import components.ComponentRegistry;

import math.Vector32;

import color.Color4;

public class FloorGridObj extends SimpleObj {
  public static final Color4 WHITE;
  public static final Color4 GREEN;

  @Override
  public void remove() {
    super.remove();
    // Pairs with the acquire of the FLOOR_GRID color in the grid constructor.
    DeviceFlags.getInstance().release(PhysicsKeys.FLOOR_GRID);
  }

  public FloorGridObj(BasicObj parent, float spacing, Model3D.Orientation orientation, Vector32 position) {
    super((BasicObj) null);
    this.setName("FloorGrid");
    Vector32 normal = new Vector32(0.0F);
    boolean belowFloor = false;
    switch (orientation) {
      case floor:
      case floor_and_wall:
        // A position lower than y = -1 marks the grid as belowFloor before y is overwritten.
        if (position.y < -1.0F) {
          belowFloor = true;
        }

        normal.setFrom(Vector32.FLOOR_NORMAL);
        // This writes into the caller's Vector32, so the passed position is changed too;
        // GridParams later receives its own copy.
        position.y = -0.5F;
        break;
      case wall:
        normal.setFrom(Vector32.WALL_NORMAL);
        position.z += 1.0F;
        break;
      // An unknown orientation only logs, leaving the normal at zero and the position untouched.
      default:
        MiscUtils.logDebug("[FloorGrid] : Error, orientation not recognized");
    }

    ComponentRegistry.addComponent(
        this,
        new GridParams(
            25000.0F,
            25000.0F,
            normal,
            (ColorValue) DeviceFlags.getInstance().acquire(PhysicsKeys.FLOOR_GRID),
            new Vector32(position),
            spacing,
            belowFloor));
    ((ToggleComponent) this.requireComponent(ComponentKeys.TOGGLE)).setEnabled(false);
    this.setPhysicMode(CollisionMode.NO_PHYSIC);
    this.setPhysicalSupport(false);
    this.setSelectable(false);
  }

  public FloorGridObj(BasicObj parent, float size, int divisions, Color4 color) {
    super(parent);
    Vector32 start = new Vector32(0.0F);
    Vector32 end = new Vector32(0.0F);
    MeshBuilder builder = new MeshBuilder();
    float halfSize = size / 2.0F;
    // Odd division counts are rounded up so the center line falls on an index
    int columnDivisions = divisions % 2 != 0 ? divisions + 1 : divisions;
    int rowDivisions = divisions % 2 != 0 ? divisions + 1 : divisions;

    int index;
    float offset;
    for (index = 0; index < rowDivisions + 1; ++index) {
      if (index != rowDivisions / 2) {
        // The step is halfSize / (divisions / 2): for size 10 and divisions 3 (rounded up to 4),
        // halfSize 5 and a step of 2.5 give offsets -5, -2.5, 0, 2.5 and 5, and index 2 (offset 0)
        // is skipped because a green axis covers it.
        offset = halfSize / ((float) rowDivisions / 2.0F) * (float) index - halfSize;
        start.set(-halfSize, 0.0F, offset);
        end.set(halfSize, 0.0F, offset);
        builder.addLine(start, end, color);
      }
    }

    for (index = 0; index < columnDivisions + 1; ++index) {
      if (index != columnDivisions / 2) {
        offset = halfSize / ((float) columnDivisions / 2.0F) * (float) index - halfSize;
        start.set(offset, 0.0F, halfSize);
        end.set(offset, 0.0F, -halfSize);
        builder.addLine(start, end, color);
      }
    }

    // The two center axes are drawn highlighted instead of in the grid color
    start.set(-halfSize, 0.0F, 0.0F);
    end.set(halfSize, 0.0F, 0.0F);
    Vector32 cpy1 = new Vector32(start);
    Vector32 cpy2 = new Vector32(end);
    builder.addLine(cpy1, cpy2, GREEN);
    start.set(0.0F, 0.0F, halfSize);
    end.set(0.0F, 0.0F, -halfSize);
    builder.addLine(new Vector32(start), new Vector32(end), GREEN);
    builder.lineWidth = 5.0F;
    ComponentRegistry.addComponent(this, builder);
    this.setPhysicalSupport(false);
    this.setPhysicMode(CollisionMode.NO_PHYSIC);
    this.setSelectable(false);
  }

  static {
    Float one = 1.0F;
    WHITE = new Color4(one, one, one, one);
    // Both colors are fully opaque, with alpha 1.
    GREEN = new Color4(Float.valueOf(0.223F), Float.valueOf(0.905F), Float.valueOf(0.094F), one);
  }
}
