/*
 * One class standing in for many small callbacks. It implements predicate, mapping, folding,
 * loader-factory, label, converter, byte-reader and display-constructor interfaces, and each
 * method picks its behaviour from the int kind fixed at construction. Callers take an instance by
 * its KIND constant and use it through the interface whose switch lists that kind. For a kind a
 * method does not list, that method takes its default branch.
 */
package app.poi;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import loader.model.AccessorReader;
import app.scene5.Actor;
import geom.bounds.BoundingBox2;
import checks.ObjectChecks;
import app.command2.ModelSceneLoader;
import app.visualization.BaseDimensionDisplay;
import app.visualization.DimensionType;
import app.visualization.FurnitureDimensionDisplay;
import app.visualization.GroupDimensionsView;
import app.visualization.DefaultDimensionDisplay;
import dimensions.DimensionSettings;
import app.asset.EffectLoader;
import app.reactive.Converter;
import app.reactive.Disposable2;
import app.reactive.Emitter;
import app.scene4.Furniture2;
import requests.RequestTree;
import collections.JsonNode;
import visualization.labels.LabelledComposedObj;
import loaders.DefaultLoader;
import loaders.SceneLoader;
import materials.MaterialLoader;
import measures.MeasureComponent;
import meshes.MeshLoader;
import models.ModelLoader;
import app.registry.LoaderRegistry;
import scene.SceneNode;
import app.selection.SelectionBusyGuard;
import streams.Filtering;
import streams.Floats;
import streams.Folding;
import streams.Mapping;
import visibility.ActorFilter;

import java.nio.ByteBuffer;

public final class FunctionSwitch implements Mapping.Function, MeasureComponent.LabelProvider, Filtering.Predicate, Folding.FloatFolder, DimensionType.DisplayConstructor, LoaderRegistry.LoaderFactory, Converter, AccessorReader.ComponentReader {

    @Override
    public final boolean test(Object o) {
        switch (this.kind) {
            case 0:
                return PoiManager.isPoiElement((Model3D.Element) o);

            case 6:
                return FurnitureDimensionDisplay.hasNoExternalBounds((BasicObj) o);
            case 2:
                return ObjectChecks.hasDimensions((BasicObj) o);
            case 18:
                return Furniture2.isDimensionLabel((RequestTree.Entry) o);
            default:
                return ActorFilter.isActive((Actor) o);
        }
    }

    @Override
    public final Object apply(Object o) {
        // Kind 8 maps a bounding box to a display entry. Kinds 7 and 3 fetch a measure component
        // through the default and group displays. Any other kind treats the input as a JsonNode
        // for roomOfPair.
        switch (this.kind) {
            default:
            	return ModelSceneLoader.roomOfPair(((JsonNode) o));
            case 8: return DefaultDimensionDisplay.toEntry((BoundingBox2) o);
            case 7: return DefaultDimensionDisplay.getMeasureComponent((BasicObj) o);
            case 3: return GroupDimensionsView.getMeasureComponent((BasicObj) o);
        }
    }

    @Override
    public final Disposable2 subscribe(Emitter emitter) {
        // Independent of kind: every instance wraps the emitter through SelectionBusyGuard, as
        // createLabel below also ignores kind.
        return SelectionBusyGuard.observeBusy(emitter);
    }

    @Override
    public final LabelledComposedObj createLabel(MeasureComponent component) {
        return MeasureComponent.createLabel(component);
    }

    @Override
    public final SynchronousAssetLoader createLoader(FileHandleResolver resolver, boolean debug) {
        // Kinds 11 to 15 give the scene, effect, model, mesh and material loaders in that order.
        // Any other kind gets a DefaultLoader. The resolver and debug flag are passed through
        // unchanged.
        switch (this.kind) {
            case 14: return new MeshLoader(resolver, debug);
            case 15: return new MaterialLoader(resolver, debug);
            case 12: return new EffectLoader(resolver, debug);
            case 13: return ModelLoader.create(resolver, debug);
            case 11: return new SceneLoader(resolver, debug);
            default: return new DefaultLoader(resolver, debug);
        }
    }

    /**
     * Casts the next element to Float and combines it with the running value through
     * Floats.combine.
     */
    private final float foldFloat(float input, Object arg0) {
        return Floats.combine(input, (Float) arg0);
    }

    @Override
    public final float fold(float input, Object arg0) {
        // Kind 9 folds display entries through accumulate, and kind 4 (also EXTENT_SUM) folds z
        // clusters through accumulateSize. Other kinds combine plain Float elements.
        switch (this.kind) {
            default:
                return foldFloat(input, arg0);
            case 9: return DefaultDimensionDisplay.accumulate(input, (DefaultDimensionDisplay.Entry)arg0);
            case 4: return GroupDimensionsView.accumulateSize(input, (GroupDimensionsView.Cluster)arg0);
        }
    }

    @Override
    public final Number read(ByteBuffer data, int bytePosition) {
        // Kind 21 reads a 4-byte float at the absolute byte position in the buffer's byte order,
        // leaving its position unchanged. Any other kind reads through AccessorReader.readByte.
        switch (this.kind) {
            case 21:
                return data.getFloat(bytePosition);
            default:
                return AccessorReader.readByte(data, bytePosition);
        }
    }

    @Override
    public final BaseDimensionDisplay construct(DimensionSettings component, Furniture2 furniture, SceneNode scene) {
        // Every kind builds a GroupDimensionsView, so any instance used as a DisplayConstructor
        // gives the group display.
        return new GroupDimensionsView(component, furniture, scene);
    }

    public FunctionSwitch(int i) {
        this.kind = i;
    }

    /**
     * Constants cover kinds 1 to 22; the kind 0 POI-element test is reached only through the
     * public constructor.
     */
    public static final FunctionSwitch KIND_1 = new FunctionSwitch(1);
    public static final FunctionSwitch KIND_2 = new FunctionSwitch(2);
    public static final FunctionSwitch KIND_3 = new FunctionSwitch(3);
    public static final FunctionSwitch KIND_4 = new FunctionSwitch(4);
    public static final FunctionSwitch KIND_5 = new FunctionSwitch(5);
    public static final FunctionSwitch KIND_6 = new FunctionSwitch(6);
    public static final FunctionSwitch KIND_7 = new FunctionSwitch(7);
    public static final FunctionSwitch KIND_8 = new FunctionSwitch(8);
    public static final FunctionSwitch KIND_9 = new FunctionSwitch(9);
    public static final FunctionSwitch KIND_10 = new FunctionSwitch(10);
    public static final FunctionSwitch KIND_11 = new FunctionSwitch(11);
    public static final FunctionSwitch KIND_12 = new FunctionSwitch(12);
    public static final FunctionSwitch KIND_13 = new FunctionSwitch(13);
    public static final FunctionSwitch KIND_14 = new FunctionSwitch(14);
    public static final FunctionSwitch KIND_15 = new FunctionSwitch(15);
    public static final FunctionSwitch KIND_16 = new FunctionSwitch(16);
    public static final FunctionSwitch KIND_17 = new FunctionSwitch(17);
    public static final FunctionSwitch KIND_18 = new FunctionSwitch(18);
    public static final FunctionSwitch KIND_19 = new FunctionSwitch(19);
    public static final FunctionSwitch KIND_20 = new FunctionSwitch(20);
    public static final FunctionSwitch KIND_21 = new FunctionSwitch(21);
    public static final FunctionSwitch KIND_22 = new FunctionSwitch(22);
    /** Kind 4 under the name the group dimension display folds its z clusters with. */
    public static final FunctionSwitch EXTENT_SUM = KIND_4;
    /**
     * No method checks its range, so an unlisted value simply takes each method's default branch.
     */
    public final int kind;

}
