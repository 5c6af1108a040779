package app.render;

import android.os.Bundle;

import cl.Delegate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import json.JsonArray;
import json.JsonObject;
import json.JsonValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;
import java.util.regex.Pattern;

import attributes.DimensionAttributes;

import bg.RenderLayer;

import ce.ComponentTypes;
import ce.ModelComponent;

import render.DrawCommand;

import params.ResourceContext;

import app.util.Store;

import collection.ArrayList2;

import p4.Setting;

import app.scene3.SceneView;
import app.scene3.ScreenTransform;

import loader.model.AccessorReader;
import loader.model.BufferView;
import loader.model.DracoDecoder;

import qc.EntityOverlay;
import qc.ManipulatorState;

import tracking.GameContext;
import tracking.ViewConfig;

import components.ComponentRegistry;

import app.scene4.Furniture2;

import app.project.io.ProjectImportSource;

public class PipelineWrapper implements RenderLayer, SceneView {
    public static PipelineWrapper instance;
    public final int kind;
    public Object target;
    /** Kind 6: the dimension attributes (the same object as target), as the selection reads them. */
    public Object attributes;

    public void append2(Object obj) {
        ((ArrayList) this.target).add(obj);
    }

    public void spreadAll(Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof Object[]) {
            Object[] items = (Object[]) obj;
            if (items.length > 0) {
                ArrayList list = (ArrayList) this.target;
                list.ensureCapacity(list.size() + items.length);
                Collections.addAll((ArrayList) this.target, items);
                return;
            }
            return;
        }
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
                throw new UnsupportedOperationException(android.support.v4.media.c_2.a("Don't know how to spread ").append(obj.getClass()).toString());
            }
            Iterator iterator = (Iterator) obj;
            while (iterator.hasNext()) {
                ((ArrayList) this.target).add(iterator.next());
            }
        }
    }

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

    public void dispose() {
        ((Hashtable) this.target).clear();
        this.target = null;
    }

    public PipelineWrapper(int i, androidx.core.widget.b_2 widget) {
        this.kind = i;
        switch (i) {
            case 6:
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
                EntityOverlay overlay = (EntityOverlay) this.target;
                Objects.requireNonNull(overlay);
                cmd.setTransform(ScreenTransform.modelMatrix);
                cmd.begin();
                cmd.render(((ModelComponent) overlay.entity.getComponent(ComponentTypes.MODEL)).model, EntityOverlay.material);
                cmd.end();
                cmd.flush();
                return;
        }
    }

    @Override // app.scene3.SceneView
    public void enableStencilWrite() {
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
        Gdx.gl.glStencilFunc(519, ref, mask);
    }

    public static void fail(Exception exception) {
        if (instance == null) {
            instance = new PipelineWrapper(9, (androidx.core.widget.b_2) null);
        }
        Setting setting = (Setting) instance.target;
        setting.error = exception;
        setting.done = true;
        setting.complete(exception);
    }

    public PipelineWrapper(String str) {
        this.kind = 3;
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

    public PipelineWrapper(int i) {
        this.kind = 11;
        this.target = new ArrayList(i);
    }

    public PipelineWrapper(JsonObject json, ResourceContext resources) {
        this.kind = 10;
        this.target = new HashMap();

        JsonArray buffers = json.get("buffers").asArray();
        ArrayList2<ByteBuffer> byteBuffers = new ArrayList2<>(buffers.size());
        byteBuffers.add(ByteBuffer.wrap(resources.data).order(ByteOrder.LITTLE_ENDIAN));

        JsonArray bufferViews = json.get("bufferViews").asArray();
        ArrayList2<BufferView> bufferViewsList = new ArrayList2<>(bufferViews.size());

        Iterator<JsonValue> it = bufferViews.iterator();
        while (((JsonArray.JsonArrayIterator) it).hasNext()) {
            JsonValue jsonValue = it.next();
            bufferViewsList.add(new BufferView(jsonValue.asObject(), byteBuffers));
        }
        // One decoder per Draco-compressed buffer view
        HashMap decoders = new HashMap();
        JsonArray meshesArray = json.get("meshes").asArray();

        JsonArray accessorsArray = json.get("accessors").asArray();

        Iterator<JsonValue> meshIt = meshesArray.iterator();
        while (((JsonArray.JsonArrayIterator) meshIt).hasNext()) {
            Iterator<JsonValue> primIt = meshIt.next().asObject().get("primitives").asArray().iterator();
            while (((JsonArray.JsonArrayIterator) primIt).hasNext()) {
                JsonValue primitive = primIt.next();

                JsonValue extensions = primitive.asObject().get("extensions");

                if (extensions != null) {
                    JsonValue dracoExt = extensions.asObject().get("KHR_draco_mesh_compression");

                    if (dracoExt != null) {
                        JsonValue bufferViewIdx = dracoExt.asObject().get("bufferView");
                        int idx = (bufferViewIdx != null) ? bufferViewIdx.asInt() : 0;
                        DracoDecoder decoder;
                        if (decoders.containsKey(Integer.valueOf(idx))) {
                            decoder = (DracoDecoder) decoders.get(Integer.valueOf(idx));
                        } else {
                            BufferView bufferView = bufferViewsList.get(idx);
                            decoder = new DracoDecoder(bufferView);
                            decoders.put(Integer.valueOf(idx), decoder);
                        }
                        JsonObject attrs = dracoExt.asObject().get("attributes").asObject();

                        int attrCount = attrs.size();
                        int[] attrIds = new int[attrCount];
                        Object[] nameArray = new Object[attrs.size()];
                        int nameArrayLen = 0;
                        for (int i = 0; i < attrs.size(); i++) {
                            String key = (String) Collections.unmodifiableList(attrs.keys).get(i);
                            attrIds[i] = attrs.getInt(key, 0);

                            // Grow the name buffer when it is full
                            if (nameArrayLen == nameArray.length) {
                                int newCap = Math.max(8, (int) (nameArrayLen * 1.75f));
                                Object[] newArr = new Object[newCap];
                                for (int j = 0; j < Math.min(nameArrayLen, newCap); j++) {
                                    newArr[j] = nameArray[j];
                                }
                                nameArrayLen = Math.min(nameArrayLen, newCap);
                                nameArray = newArr;
                            }

                            nameArray[nameArrayLen++] = key;
                        }

                        JsonValue attrsVal = primitive.asObject().get("attributes");
                        for (int i = 0; i < attrCount; i++) {
                            JsonObject obj = attrsVal.asObject();
                            if (i >= nameArrayLen) {
                                throw new IndexOutOfBoundsException(androidx.emoji2.text.flatbuffer.b_2.a("[InnerArray] : index : ", i, " is out of the array bound : ", nameArrayLen));
                            }
                            int accessorIdx = obj.getInt((String) nameArray[i], -1);

                            HashMap accessors = (HashMap) this.target;
                            Integer accessorKey = Integer.valueOf(accessorIdx);
                            JsonObject accessor = accessorsArray.get(accessorIdx).asObject();
                            int attributeId = attrIds[i];

                            JsonValue countVal = accessor.get("count");
                            int count = (countVal != null) ? countVal.asInt() : 0;
                            JsonValue typeVal = accessor.get("type");
                            String type = (typeVal != null) ? typeVal.asString() : "";
                            // Number of components per element
                            int components;
                            switch (type) {
                                case "VEC2":
                                    components = 2;
                                    break;
                                case "VEC3":
                                    components = 3;
                                    break;
                                case "VEC4":
                                    components = 4;
                                    break;
                                case "SCALAR":
                                default:
                                    components = 1;
                                    break;
                            }

                            if (count < 0 || count > Integer.MAX_VALUE / components) {
                                throw new IllegalArgumentException("Invalid accessor count: " + count);
                            }
                            float[] values = DracoDecoder.jni.getAttribute(decoder.handle, attributeId, count * components);

                            AccessorReader reader;
                            if (values != null && attributeId != -1) {
                                ArrayList2<Float> floats = new ArrayList2<>(values.length);
                                for (float value : values) {
                                    floats.add(Float.valueOf(value));
                                }
                                reader = new AccessorReader(components, floats);
                            } else {
                                reader = null;
                            }
                            accessors.put(accessorKey, reader);
                        }
                        JsonValue indicesVal = primitive.asObject().get("indices");
                        int accessorIndex = (indicesVal != null) ? indicesVal.asInt() : -1;

                        HashMap indexAccessors = (HashMap) this.target;
                        Integer indexKey = Integer.valueOf(accessorIndex);
                        JsonObject indexAccessor = accessorsArray.get(accessorIndex).asObject();
                        JsonValue indexCountVal = indexAccessor.get("count");
                        int indexCount = (indexCountVal != null) ? indexCountVal.asInt() : 0;
                        if (indexCount < 0) {
                            throw new IllegalArgumentException("Invalid accessor count: " + indexCount);
                        }
                        int[] indices = DracoDecoder.jni.getIndices(decoder.handle, indexCount);

                        AccessorReader indexReader;
                        if (indices != null) {
                            ArrayList2<Integer> ints = new ArrayList2<>(indices.length);
                            for (int index : indices) {
                                ints.add(Integer.valueOf(index));
                            }
                            indexReader = new AccessorReader(1, ints);
                        } else {
                            indexReader = null;
                        }
                        indexAccessors.put(indexKey, indexReader);
                    }
                }
            }
        }
        // Release the native decoded data
        Iterator decoderIt = decoders.values().iterator();
        while (decoderIt.hasNext()) {
            DracoDecoder dracoDecoder = (DracoDecoder) decoderIt.next();
            DracoDecoder.jni.deleteDracoData(dracoDecoder.handle);
        }
        // Accessors not produced by Draco are read directly from their buffer views
        int index = 0;
        while (index < accessorsArray.size()) {
            if (!((HashMap) this.target).containsKey(Integer.valueOf(index))) {
                AccessorReader accessorReader = new AccessorReader(accessorsArray.get(index).asObject(), bufferViewsList);
                ((HashMap) this.target).put(Integer.valueOf(index), accessorReader);
            }
            index++;
        }
    }
}
