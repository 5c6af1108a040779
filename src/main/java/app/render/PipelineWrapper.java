/*
 * Wraps one object whose type is picked by an integer kind, and each method casts that object to
 * the type it expects, so callers must use a wrapper of the matching kind. Constructors set kind
 * and target together. The int-plus-object constructor maps 5 to a Store, 6 to the registry's
 * dimension attributes, 7 to a ManipulatorState, 8 to an EntityOverlay, 9 to a Setting and any
 * other value to a Hashtable, while the single-argument constructors fix kinds 0, 2, 3, 4, 11 and
 * 12. The render-layer methods switch between kind 7 and the overlay path, and the scene-view
 * methods change GL state, partly through the wrapped RenderContext of kind 4.
 */
package app.render;

import android.os.Bundle;

import cl.Delegate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;
import java.util.regex.Pattern;

import attributes.DimensionAttributes;

import bg.RenderLayer;

import app.component.ModelComponent;
import app.component.ModelComponents;

import render.DrawCommand;

import app.util.Store;

import p4.Setting;

import app.scene3.SceneView;
import app.scene3.ScreenTransform;

import qc.EntityOverlay;
import qc.ManipulatorState;

import tracking.GameContext;
import tracking.ViewConfig;

import components.ComponentRegistry;

import app.scene4.Furniture2;

import app.project.io.ProjectImportSource;

public class PipelineWrapper implements RenderLayer, SceneView {
    /**
     * Shared wrapper used by fail, which creates it as kind 9 while it is still null; anything
     * that assigns it first must also give it a Setting target.
     */
    public static PipelineWrapper instance;
    public final int kind;
    /**
     * Set by every constructor; dispose sets it to null, after which every method that casts it
     * fails.
     */
    public Object target;
    /** Kind 6: the dimension attributes (the same object as target), as the selection reads them. */
    public Object attributes;

    /**
     * Only for kind 11, whose target is the ArrayList made by the int constructor.
     */
    public void append2(Object obj) {
        ((ArrayList) this.target).add(obj);
    }

    /**
     * Adds the elements of obj to the kind-11 list, flattening arrays, collections, iterables and
     * iterators; null is ignored and any other type throws UnsupportedOperationException naming
     * its class.
     */
    public void spreadAll(Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof Object[]) {
            Object[] items = (Object[]) obj;
            // Empty arrays return without touching the list; otherwise capacity grows once, so 2
            // items added to a list of 3 reserve 5 slots before the copy.
            if (items.length > 0) {
                ArrayList list = (ArrayList) this.target;
                list.ensureCapacity(list.size() + items.length);
                Collections.addAll((ArrayList) this.target, items);
                return;
            }
            return;
        }
        // Checked before Iterable because a Collection is also Iterable, and addAll copies it in
        // one bulk call.
        if (obj instanceof Collection) {
            ((ArrayList) this.target).addAll((Collection) obj);
            return;
        }
        if (obj instanceof Iterable) {
            Iterator it = ((Iterable) obj).iterator();
            while (it.hasNext()) {
                ((ArrayList) this.target).add(it.next());
            }
        } else {
            if (!(obj instanceof Iterator)) {
                throw new UnsupportedOperationException(new StringBuilder("Don't know how to spread ").append(obj.getClass()).toString());
            }
            Iterator iterator = (Iterator) obj;
            while (iterator.hasNext()) {
                ((ArrayList) this.target).add(iterator.next());
            }
        }
    }

    /**
     * Kind 6 only: the item is always added, but the attributes are marked dirty only while they
     * are attached.
     */
    public void addRenderable(Furniture2 furniture2) {
        ((DimensionAttributes) this.target).addItem(furniture2);
        if (((DimensionAttributes) this.target).isAttached()) {
            ((DimensionAttributes) this.target).dirty = true;
        }
    }

    public void update(Furniture2 furniture2) { ((DimensionAttributes) this.target).itemChanged(furniture2); }

    public int size2() {
        return ((ArrayList) this.target).size();
    }

    /**
     * Valid only for the default branch of the int-plus-object constructor, whose target is a
     * Hashtable; the map is emptied before the reference is dropped.
     */
    public void dispose() {
        ((Hashtable) this.target).clear();
        this.target = null;
    }

    public PipelineWrapper(int i, Object unused) {
        this.kind = i;
        switch (i) {
            case 6:
                // Takes the shared instance from the registry instead of a new object and resets
                // it each time a kind-6 wrapper is made, so target and attributes point to the
                // same object.
                DimensionAttributes dimensionAttributes = (DimensionAttributes) ComponentRegistry.get(DimensionAttributes.KIND);
                this.target = dimensionAttributes;
                this.attributes = dimensionAttributes;
                dimensionAttributes.reset();
                return;
            case 7:
                this.target = new ManipulatorState();
                return;
            case 5:
                this.target = new Store(2);
                return;
            case 8:
                this.target = new EntityOverlay();
                return;
            case 9:
                this.target = new Setting<>();
                return;
            default:
                this.target = new Hashtable<>();
                return;
        }
    }

    public PipelineWrapper(RenderContext renderContext) {
        this.kind = 4;
        this.target = renderContext;
    }

    /**
     * Kind 7 releases its manipulator state; every other kind is handled as an overlay, so the
     * render-layer methods hold only for kinds 7 and 8.
     */
    @Override // bg.RenderLayer
    public void onPause() {
        switch (this.kind) {
            case 7:
                ((ManipulatorState) this.target).release();
                return;
            default:
                ((EntityOverlay) this.target).release();
                return;
        }
    }

    /**
     * Kind 7 applies the view config to the game context before building, while the overlay path
     * builds first and applies the config afterwards.
     */
    @Override // bg.RenderLayer
    public void init(GameContext gameContext, ViewConfig config) {
        switch (this.kind) {
            case 7:
                gameContext.apply(config);
                ((ManipulatorState) this.target).build();
                return;
            default:
                ((EntityOverlay) this.target).build();
                gameContext.apply(config);
                return;
        }
    }

    /**
     * Rebuilds by release then build, and only when an entity is set; with no entity the state is
     * left as it is.
     */
    @Override // bg.RenderLayer
    public void resize(int width, int height) {
        switch (this.kind) {
            case 7:
                ManipulatorState manipulatorState = (ManipulatorState) this.target;
                if (manipulatorState.entity != null) {
                    manipulatorState.release();
                    manipulatorState.build();
                    break;
                }
                break;
            default:
                EntityOverlay overlay = (EntityOverlay) this.target;
                if (overlay.entity != null) {
                    overlay.release();
                    overlay.build();
                    break;
                }
                break;
        }
    }

    @Override // bg.RenderLayer
    public void draw(DrawCommand cmd) {
        switch (this.kind) {
            case 7:
                ((ManipulatorState) this.target).draw(cmd);
                return;
            default:
                // The overlay path needs a non-null target and an entity with a model component;
                // it draws that model with the shared overlay material under the screen
                // transform's model matrix, then ends and flushes the command.
                EntityOverlay overlay = (EntityOverlay) this.target;
                Objects.requireNonNull(overlay);
                cmd.setTransform(ScreenTransform.modelMatrix);
                cmd.begin();
                cmd.render(((ModelComponent) overlay.entity.getComponent(ModelComponents.MODEL)).model, EntityOverlay.material);
                cmd.end();
                cmd.flush();
                return;
        }
    }

    @Override // app.scene3.SceneView
    public void enableStencilWrite() {
        // Stencil state goes straight to Gdx.gl rather than through the wrapped RenderContext.
        Gdx.gl.glEnable(2960);
        Gdx.gl.glStencilOp(7680, 7680, 7681);
        Gdx.gl.glStencilMask(255);
    }

    @Override // app.scene3.SceneView
    public void disableStencil() {
        Gdx.gl.glDisable(2960);
    }

    @Override // app.scene3.SceneView
    public void setColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        Gdx.gl20.glColorMask(red, green, blue, alpha);
    }

    /**
     * Depth and cull calls go through the kind-4 RenderContext, so they need a wrapper built from
     * one; a value of 0 turns the test off.
     */
    @Override // app.scene3.SceneView
    public void enableDepthTest() {
        ((RenderContext) this.target).setDepthTest(515);
    }

    @Override // app.scene3.SceneView
    public void disableDepthTest() {
        ((RenderContext) this.target).setDepthTest(0);
    }

    @Override // app.scene3.SceneView
    public void enableDepthWrite() {
        Gdx.gl.glDepthMask(true);
    }

    @Override // app.scene3.SceneView
    public void disableDepthWrite() {
        Gdx.gl.glDepthMask(false);
    }

    /**
     * Uses the same RenderContext as the depth calls; disableCullFace passes 0 to turn culling
     * off.
     */
    @Override // app.scene3.SceneView
    public void setCullFaceBack() {
        ((RenderContext) this.target).setCullFace(1029);
    }

    @Override // app.scene3.SceneView
    public void disableCullFace() {
        ((RenderContext) this.target).setCullFace(0);
    }

    @Override // app.scene3.SceneView
    public void setStencilFunc(int ref, int mask) {
        // The comparison function is fixed, and only the reference value and mask come from the
        // caller.
        Gdx.gl.glStencilFunc(519, ref, mask);
    }

    /**
     * Stores the exception on the shared Setting, marks it done and passes the exception to
     * complete.
     */
    public static void fail(Exception exception) {
        if (instance == null) {
            instance = new PipelineWrapper(9, (Object) null);
        }
        Setting setting = (Setting) instance.target;
        setting.error = exception;
        setting.done = true;
        setting.complete(exception);
    }

    public PipelineWrapper(String str) {
        this.kind = 3;
        // Compiled once here, so an invalid pattern throws from the constructor.
        this.target = Pattern.compile(str);
    }

    public PipelineWrapper(Bundle bundle) {
        this.kind = 0;
        this.target = bundle;
    }

    public PipelineWrapper(Delegate delegate) {
        this.kind = 12;
        this.target = delegate;
    }

    public PipelineWrapper(ProjectImportSource projectImportSource) {
        this.kind = 2;
        this.target = projectImportSource;
    }

    /**
     * Kind 11: i is the initial capacity of the list used by append2, spreadAll and size2, and a
     * negative i throws.
     */
    public PipelineWrapper(int i) {
        this.kind = 11;
        this.target = new ArrayList(i);
    }
}
