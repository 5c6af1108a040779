package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.IntMap;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.asset.AssetRequest;
import app.color.ColorSource;
import app.component.ModelComponent;
import app.component.ModelComponents;
import app.content.ContentData;
import app.engine.Engine;
import app.picking.Ray;
import attributes.ModelAttribute;
import attributes.ModelAttributes;

import collection.ArrayList2;
import components.LayoutContext;
import geom.bounds.BoundingBox2;
import interaction.HitTest;
import library.SceneMaterials;
import math.Vector32;
import matrix.Matrix42;
import physics.CollisionMode;
import scene.SceneNode;
import stream.Stream;
import transform.TransformComponent;
import transform.Transforms;
import vec4.Quaternion2;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of the 3D scene: a name, a parent and children, a transform (position, rotation, scale
 * about a pivot), optional libGDX geometry and components keyed by their type id. Queries
 * (first, all, filter, any) walk the node and all its descendants, depth first.
 */
public abstract class BasicObj implements Stream<BasicObj>, LayoutContext, app.entity.Entity, com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D.Element {
    protected String name = "";
    protected BasicObj parent;
    protected final ArrayList2<BasicObj> children = new ArrayList2<>(4);
    /** Components by type id. */
    public final IntMap<Object> components = new IntMap<>();
    /** The object's own geometry, or null. */
    public ModelInstance instance;

    protected final Vector32 position = new Vector32(0f);
    protected final Quaternion2 rotation = new Quaternion2();
    public final Vector32 scale = new Vector32(1f);
    /** Point of the geometry that sits at the position (the pivot). */
    protected final Vector32 posToCn = new Vector32(0f);
    protected final Matrix42 localMatrix = new Matrix42();
    protected final Matrix42 worldMatrix = new Matrix42();

    public boolean isVisible = true;
    protected boolean selectable = true;
    protected boolean physicalSupport = true;
    protected CollisionMode physicMode = CollisionMode.BOX_COLLISION;
    protected boolean room;
    protected boolean crop;
    protected float shadowHeight;
    protected Model3D.Orientation orientation = Model3D.Orientation.floor;
    /** The selection group the object is highlighted in, or null. */
    protected ColorSource.ColorTarget selection;
    /** With a selection: the zones highlighted, or null for the whole object. */
    protected String[] selectedZones;

    public BasicObj(BasicObj parent) {
        components.put(Transforms.TYPE, new TransformComponent(this));
        components.put(app.component.ModelComponents.MODEL, new app.component.ModelComponent(this));
        if (parent != null) {
            parent.addChild(this);
        } else {
            Referencer.set(this);
        }
    }

    public void addChild(BasicObj child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
        child.updateWorld();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BasicObj getParent() {
        return parent;
    }

    /** The top of this object's tree (the object itself when it has no parent). */
    public BasicObj getRootParent() {
        BasicObj root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    /** Detaches child from this object; it keeps its own subtree. */
    public void removeChild(BasicObj child) {
        if (children.remove(child)) {
            child.parent = null;
            child.updateWorld();
        }
    }

    /** Removes the children, then detaches this object from its parent. */
    public void remove() {
        for (BasicObj child : new ArrayList2<>(children)) {
            child.remove();
        }
        if (parent != null) {
            parent.removeChild(this);
        } else {
            Referencer.forget(this);
        }
    }

    /** Removes all children. */
    public void clearAll() {
        for (BasicObj child : new ArrayList2<>(children)) {
            child.remove();
        }
    }

    public Object getComponent(int type) {
        return components.get(type);
    }

    public boolean hasComponent(int type) {
        return components.containsKey(type);
    }

    /** The component of that type; throws when the object has none. */
    public Object requireComponent(int type) {
        final Object component = components.get(type);
        if (component == null) {
            throw new IllegalStateException("No component " + type + " on " + name);
        }
        return component;
    }

    /** Moves the object to x, y, z, or by x, y, z when relative. */
    public void setPosition(float x, float y, float z, boolean relative) {
        if (relative) {
            position.add(x, y, z);
        } else {
            position.set(x, y, z);
        }
        updateWorld();
    }

    public void setPosition(Vector3 p, boolean relative) {
        setPosition(p.x, p.y, p.z, relative);
    }

    /** A copy of the position in the parent's space. */
    public Vector32 getPosition() {
        return new Vector32(position);
    }

    /** Where the pivot is in world space. */
    public Vector32 getWorldPosition() {
        final Vector32 out = new Vector32(posToCn);
        out.mul(worldMatrix);
        return out;
    }

    /** Sets the rotation, or turns the object further by q when relative. */
    public void setRotation(Quaternion q, boolean relative) {
        if (relative) {
            rotation.mulLeft(q);
        } else {
            rotation.set(q);
        }
        updateWorld();
    }

    /** Turns the object by the rotation that brings from onto to. */
    public void setRotation(Vector3 from, Vector3 to, boolean relative) {
        final Quaternion q = new Quaternion().setFromCross(new Vector3(from).nor(), new Vector3(to).nor());
        setRotation(q, relative);
    }

    /** A copy of the rotation. */
    public Quaternion2 getRotation() {
        return new Quaternion2(rotation);
    }

    /** Sets the scale, or multiplies it when relative. */
    public void setScale(float x, float y, float z, boolean relative) {
        if (relative) {
            scale.scl(x, y, z);
        } else {
            scale.set(x, y, z);
        }
        updateWorld();
    }

    /** Turns the object by q about center (a point of the parent's space). */
    public void rotateAround(Quaternion q, Vector3 center) {
        final Vector3 offset = new Vector3(position).sub(center);
        q.transform(offset);
        position.set(center).add(offset);
        rotation.mulLeft(q);
        updateWorld();
    }

    /** Sets the pivot: the point of the geometry that sits at the position. */
    public void setPosToCn(Vector3 pivot) {
        posToCn.set(pivot);
        updateWorld();
    }

    /** Works out the pivot from the object box: bottom centre on a floor, back centre on a wall. */
    public void computePosToCn(Model3D.Orientation orientation) {
        final BoundingBox2 box = getObjectBoundingBox();
        if (box.isValid()) {
            final Vector32 pivot = box.getCenter();
            if (orientation == Model3D.Orientation.wall) {
                pivot.z = box.min.z;
            } else {
                pivot.y = box.min.y;
            }
            setPosToCn(pivot);
        }
    }

    /** Moves the geometry so that its pivot for orientation sits at the position. */
    public void centerInstanceToPos(Model3D.Orientation orientation) {
        computePosToCn(orientation);
    }

    /** The world matrix. */
    public Matrix42 getMatrix() {
        return worldMatrix;
    }

    /** Recomputes the local and world matrices of this object and its descendants. */
    public void updateWorld() {
        localMatrix.set(position, rotation, scale).translate(-posToCn.x, -posToCn.y, -posToCn.z);
        if (parent != null) {
            worldMatrix.set(parent.worldMatrix).mul(localMatrix);
        } else {
            worldMatrix.set(localMatrix);
        }
        if (instance != null) {
            instance.transform.set(worldMatrix);
        }
        final Object transform = components.get(Transforms.TYPE);
        if (transform instanceof TransformComponent) {
            ((TransformComponent) transform).update(localMatrix, worldMatrix);
        }
        for (BasicObj child : children) {
            child.updateWorld();
        }
    }

    private BoundingBox2 ownBox() {
        final BoundingBox2 box = new BoundingBox2();
        if (instance != null) {
            instance.calculateBoundingBox(box);
        }
        return box;
    }

    /** The box of the object's geometry and its children, in the object's own space. */
    public BoundingBox2 getObjectBoundingBox() {
        final BoundingBox2 box = ownBox();
        for (BasicObj child : children) {
            final BoundingBox2 childBox = child.getObjectBoundingBox();
            if (childBox.isValid()) {
                box.ext(childBox.mul(child.localMatrix));
            }
        }
        return box;
    }

    /** The object box in world space. */
    public BoundingBox2 getWorldBoundingBox() {
        final BoundingBox2 box = getObjectBoundingBox();
        if (box.isValid()) {
            box.mul(worldMatrix);
        }
        return box;
    }

    /** The world box of everything the object shows. */
    public BoundingBox2 getExternalModelBB() {
        return getWorldBoundingBox();
    }

    /** World box of this object's tree, leaving out the excluded objects and their subtrees. */
    public BoundingBox2 getWorldBoundingBoxWithout(Iterable<? extends BasicObj> excluded) {
        final BoundingBox2 box = new BoundingBox2();
        collectWorldBox(box, excluded);
        return box;
    }

    private void collectWorldBox(BoundingBox2 box, Iterable<? extends BasicObj> excluded) {
        for (BasicObj e : excluded) {
            if (e == this) {
                return;
            }
        }
        final BoundingBox2 own = ownBox();
        if (own.isValid()) {
            box.ext(own.mul(worldMatrix));
        }
        for (BasicObj child : children) {
            child.collectWorldBox(box, excluded);
        }
    }

    /** Where ray meets the object's world box, or {@link HitTest.Result#NONE}. */
    public HitTest.Result intersect(Ray ray) {
        final BoundingBox2 box = getWorldBoundingBox();
        final Vector3 hit = new Vector3();
        if (box.isValid() && Intersector.intersectRayBounds(
                new com.badlogic.gdx.math.collision.Ray(ray.origin, ray.direction), box, hit)) {
            return new HitTest.Result(ray.origin.dst(hit));
        }
        return HitTest.Result.NONE;
    }

    /** World boxes of the pickable objects this object is made of. */
    public Map<Pickable, BoundingBox2> getInnerOBBs() {
        final Map<Pickable, BoundingBox2> boxes = new HashMap<>();
        if (this instanceof Pickable) {
            boxes.put((Pickable) this, getWorldBoundingBox());
        }
        return boxes;
    }

    /** Where the object stands, in world space. */
    public Vector32 getBasePos() {
        return getWorldPosition();
    }

    public void hide() {
        isVisible = false;
    }

    public void show() {
        isVisible = true;
    }

    /** Shows the object when hidden, hides it when shown. */
    public void switchVisiblity() {
        isVisible = !isVisible;
    }

    public boolean getVisibility() {
        return isVisible;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /** Whether other objects can stand on this one. */
    public void setPhysicalSupport(boolean physicalSupport) {
        this.physicalSupport = physicalSupport;
    }

    /** How the object collides with the others when they are moved. */
    public void setPhysicMode(CollisionMode physicMode) {
        this.physicMode = physicMode;
    }

    /** Called once a frame by the engine: updates the children. */
    public void update(Engine engine) {
        for (BasicObj child : new ArrayList2<>(children)) {
            child.update(engine);
        }
    }

    /** Called once a frame with the scene's view, once its matrices are up to date: updates the children. */
    public void update(SceneNode scene) {
        for (BasicObj child : new ArrayList2<>(children)) {
            child.update(scene);
        }
    }

    /** Highlights the object and its descendants in the selection group target. */
    public void select(ColorSource.ColorTarget target) {
        select(target, (String[]) null);
    }

    /** Highlights the zones ids of the object and its descendants (all of it when ids is null). */
    public void select(ColorSource.ColorTarget target, String... ids) {
        selection = target;
        selectedZones = ids;
        for (BasicObj child : children) {
            child.select(target, ids);
        }
    }

    /** Takes the object and its descendants out of the selection group target. */
    public void deselect(ColorSource.ColorTarget target) {
        if (selection == target) {
            selection = null;
            selectedZones = null;
        }
        for (BasicObj child : children) {
            child.deselect(target);
        }
    }

    /**
     * Applies shade to the parts named of the object's model; false when the object has no model.
     * Throws {@link ModelAttribute.AttributeException.ShadeFailure} when the shade cannot be applied.
     * The drawn materials of those parts (all of them when none is named) take the shade file's material.
     */
    public boolean applyShade(AssetRequest shade, ArrayList2<String> names) {
        final ModelAttribute model = (ModelAttribute) components.get(ModelAttributes.TYPE);
        if (model == null || !model.applyShade(shade, names)) {
            return false;
        }
        if (instance != null) {
            final SceneMaterials file = ((ModelComponent) components.get(ModelComponents.MODEL)).load(SceneMaterials.class, shade);
            for (Material drawn : instance.materials) {
                if (names == null || names.isEmpty() || names.contains(drawn.id)) {
                    ContentData.dress(drawn, file.materials.get(0), file.textures);
                }
            }
        }
        return true;
    }

    public boolean isARoom() {
        return room;
    }

    public void setAsRoom(boolean room) {
        this.room = room;
    }

    public Model3D.Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Model3D.Orientation orientation) {
        this.orientation = orientation;
    }

    /** Clips the object and its children to the room when b is true. */
    public void addCropMask(boolean b) {
        crop = b;
        for (BasicObj child : children) {
            child.addCropMask(b);
        }
    }

    /** Height of the floor the object's shadow is cast on. */
    public void setShadowHeight(float height) {
        shadowHeight = height;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <Output extends BasicObj> Output first(Predicate<BasicObj> predicate) {
        if (predicate.test(this)) {
            return (Output) this;
        }
        for (BasicObj child : children) {
            final BasicObj found = child.first(predicate);
            if (found != null) {
                return (Output) found;
            }
        }
        return null;
    }

    @Override
    public boolean all(Predicate<BasicObj> predicate) {
        return first(element -> !predicate.test(element)) == null;
    }

    /** True when the object or one of its descendants matches. */
    public boolean any(Predicate<BasicObj> predicate) {
        return first(predicate) != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <Output extends BasicObj> ArrayList2<Output> filter(Predicate<BasicObj> predicate, ArrayList2<Output> outputBuffer) {
        if (predicate.test(this)) {
            outputBuffer.add((Output) this);
        }
        for (BasicObj child : children) {
            child.filter(predicate, outputBuffer);
        }
        return outputBuffer;
    }

    @Override
    public <Output extends BasicObj> ArrayList2<Output> filter(Predicate<BasicObj> predicate) {
        return filter(predicate, new ArrayList2<>(16));
    }
}
