package com.talrerel.osmose.visualization.gdxengine.interfaces;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import app.params.AssetParams;
import components.Attribute2;
import physics.CollisionMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One part to load in the 3D view (a furniture, an accessory or a shade): its source (a file or a
 * JSON string), its anchor source and how the scene places and treats it.
 */
public class Model3D<T> {

    /** One element of a loaded model's scene (every BasicObj: the part itself, its children, its points). */
    public interface Element {
    }

    /** What the part is in the scene. */
    public enum Type {
        furniture, accessory, shade
    }

    /** The surfaces a part stands on or hangs from. */
    public enum Orientation {
        floor, wall, ceiling, floor_and_wall, wall_or_ceiling, floor_or_wall_or_ceiling
    }

    /** The point of the part's footprint that its position marker stands on. */
    public enum MarkerCenter {
        CENTER, NORTH, NORHT_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST
    }

    /** Where along an axis a part is aligned. */
    public enum AxisPosition {
        BACK, CENTER, FRONT
    }

    /** A position and a rotation. */
    public static class Transform {
        public final Vector3 position;
        public final Quaternion rotation;

        public Transform(Vector3 position, Quaternion rotation) {
            this.position = position;
            this.rotation = rotation;
        }
    }

    /** Where an accessory goes when it is attached with an offset. */
    public static class Placement extends Transform {
        public Placement(Vector3 position, Quaternion rotation) {
            super(position, rotation);
        }
    }

    /** Where a placed object stands: a copy of its position and rotation. */
    public static class PositionState extends Transform {
        public PositionState(com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj object) {
            super(object.getPosition(), object.getRotation());
        }
    }

    /** One configurable zone of a model: locked ones cannot change, exclusive ones take one accessory. */
    public static class ModelConfiguration {
        public final String id;
        public final boolean locked;
        public final boolean exclusive;

        public ModelConfiguration(String id, boolean locked, boolean exclusive) {
            this.id = id;
            this.locked = locked;
            this.exclusive = exclusive;
        }
    }

    /** A target (assembly location or dressing material) the configuration may override. */
    public static class TargetOverride {
        public final String target;
        public final boolean assembly;
        public final boolean dressing;
        public final boolean modular;

        public TargetOverride(String target, boolean assembly, boolean dressing, boolean modular) {
            this.target = target;
            this.assembly = assembly;
            this.dressing = dressing;
            this.modular = modular;
        }
    }

    /**
     * Where a part is put when it is loaded, instead of where the placer would put it (for an
     * accessory, the placement it is attached with).
     */
    public static class SpawnPoint extends Placement {
        public SpawnPoint(Vector3 position, Quaternion rotation) {
            super(position, rotation);
        }
    }

    /** How the part's object is built, as the part gives it: its name and its furniture type. */
    public class Options {
        /** The model file's name without its extension, or the part's id when it has no path. */
        public String name() {
            if (path == null || path.isEmpty()) {
                return String.valueOf(id);
            }
            final String file = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
            final int dot = file.lastIndexOf('.');
            return dot > 0 ? file.substring(0, dot) : file;
        }

        /** The furniture type the part was classified as (Furniture2.FurnitureType), or null. */
        public Enum<?> furnitureType() {
            return furnitureType;
        }
    }

    /** The model's source: its file, or its JSON text. */
    public final T content;
    /** The anchors' source, or null. */
    public final T anchor;
    /** The model source under the names the file loaders read it by. */
    public final T file;
    public final T name;
    /** The anchors' source under the name the shade loader reads it by. */
    public final T reference;
    public final String path;
    public final Type type;
    /** Key of the download group the part belongs to. */
    public final String groupKey;
    /** Loader parameters, set by the loader that reads the content. */
    public AssetParams assetParams;

    public long id;
    public long partId;
    public long parentId;
    public long container;
    /** The part of the furniture a shade dresses (its location's parent: -1 the furniture itself, else an accessory's instance). */
    public long slotId;
    public String slotName;
    /** The joint of its location a part goes to (SceneBuilder.applyInstance): the parent's slot, its {@link #origin}. */
    public String getJointCode() {
        return origin;
    }

    public void setJointCode(String jointCode) {
        origin = jointCode;
    }
    public boolean isRoot;
    public boolean isRoom;
    public boolean selected;
    public boolean mIsIndependentFromContainer;
    public boolean mIsIndependentFromJoint;
    public boolean usesShellLayout;
    public boolean needsShellLayout;
    public boolean mUsesFloorLayout;
    public boolean usesFloorLayoutGeneration;
    public boolean mIsModular;
    public boolean isEmpty;
    public boolean isShelf;
    public boolean extendClickableArea;
    public boolean isLongPressConfigurationEnabled;
    public boolean isNavigationEnabled;
    public boolean mIsRemovable;
    public boolean mCanRotate;
    public boolean mIsAbleToFollowParentsRotation;
    public boolean mCanReversePanelShade;
    public boolean preciseBounds;
    public boolean deletable;
    public boolean rotatable;
    /** The furniture classifier (Furniture2.FurnitureType). */
    public Enum<?> furnitureType;
    /** The collision mode the part uses. */
    public Enum<?> mCollisionModelInUse;
    /** The toolbar the part's configuration shows. */
    public Object toolbar;
    public Orientation orientation;
    public int transformationFlag;
    public int selectedIndex;
    public float textureRotation;
    public Vector3 volumeWorkspace;
    public Vector3 anchorOffset;
    public Vector3 markerOrigin;
    public MarkerCenter markerCenter;
    public AxisPosition xAxisPosition;
    public AxisPosition yAxisPosition;
    public AxisPosition zAxisPosition;
    /** The model's configurable zones. */
    public final List<ModelConfiguration> models = new collection.ArrayList2<>(4);
    /** Attributes keyed by their own key (dimensions, dimension mode...). */
    public final Map<Object, Object> attributes = new LinkedHashMap<>();
    public final List<TargetOverride> targetOverrides = new ArrayList<>();

    /** The initial position, or null to let the placer choose it. */
    public SpawnPoint spawnPoint;

    /** The position and rotation the configuration gives the part (SceneBuilder): its {@link #spawnPoint}. */
    public Transform getOverrideTransformation() {
        return spawnPoint;
    }

    public void setOverrideTransformation(Transform transformation) {
        spawnPoint = transformation == null ? null : new SpawnPoint(transformation.position, transformation.rotation);
    }
    /** The part's transform as the configuration gives it. */
    public Transform transform;
    /** How the part's object is built. */
    public final Options options = new Options();
    /** The parent's slot an accessory goes to (null or empty: any slot its anchors fit). */
    public String origin;
    /** How the part collides with the others. */
    public CollisionMode physicMode = CollisionMode.BOX_COLLISION;
    /** How an accessory stacks on its parent, how it shows and what of it is locked. */
    public Enum<?> stackingMode;
    public Enum<?> displayMode;
    public Enum<?> lockMode;
    /** A shade: the names of the parts (materials) it dresses. */
    public List<String> members = new ArrayList<>();
    /** A shade: its variant, how its material is applied, and its order among the shades. */
    public String variant;
    public int materialOptions;
    public int priority;
    /** A shade: its blending value, and whether the blending and the texture rotation reach the children. */
    public float blendingValue;
    public boolean blendingTarget;
    public boolean rotationTarget;
    /** Data the caller attaches to the part, handed on unchanged. */
    public Object data;

    /** A shade of name (its file) and reference (its anchors' source), on the given slot. */
    public Model3D(T name, T reference, String path, Type type, String slotName, String variant, long slotId,
                   int materialOptions, float textureRotation, float blendingValue, boolean rotationTarget,
                   boolean blendingTarget, int priority) {
        this(name, reference, path, type, null);
        this.slotName = slotName;
        this.variant = variant;
        this.slotId = slotId;
        this.materialOptions = materialOptions;
        this.textureRotation = textureRotation;
        this.blendingValue = blendingValue;
        this.rotationTarget = rotationTarget;
        this.blendingTarget = blendingTarget;
        this.priority = priority;
    }

    public Model3D(T content, T anchor, String path, Type type, String groupKey) {
        this.content = content;
        this.anchor = anchor;
        this.file = content;
        this.name = content;
        this.reference = anchor;
        this.path = path;
        this.type = type;
        this.groupKey = groupKey;
    }

    /** The component infos among the attributes: what the part's object is given on creation. */
    public List<Attribute2.AttributeValue> getAttributes() {
        final List<Attribute2.AttributeValue> infos = new ArrayList<>();
        for (Object value : attributes.values()) {
            if (value instanceof Attribute2.AttributeValue) {
                infos.add((Attribute2.AttributeValue) value);
            }
        }
        return infos;
    }

    public void addTargetOverrides(Collection<? extends TargetOverride> overrides) {
        targetOverrides.addAll(overrides);
    }
}
