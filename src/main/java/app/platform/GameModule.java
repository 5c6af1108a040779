/*
 * Wires the app's services. The constructor fills the inherited factories map with one factory per
 * service type, and each factory builds its service on demand. Services that need this module's
 * shared RenderContext, cache or model provider go through RegistryFactory, which calls back into
 * the static helpers at the bottom by index. The rest use the static SimpleFactory and GlFactory
 * instances. Field initialisers run before the constructor body, so device, cache and
 * renderContext already exist when the map is filled.
 */
package app.platform;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import app.cache.CacheProvider;
import render.DrawCommand;
import app.engine.Renderer;
import app.engine.Engine;
import app.engine.MaterialProvider;
import app.engine.RenderPass;
import app.keys.AssetKeys;
import app.loader.ModelProvider;
import app.provider.ProviderRegistry;
import app.render2.BackgroundRenderer;
import app.render2.GdxRenderer;
import app.render2.ManipulatorState;
import app.render2.MatrixStackImpl;
import app.render2.ModelProviderImpl;
import app.render2.PrimaryRenderer;
import app.render2.TextureBinding;
import app.di.ServiceRegistry;
import scene.SceneNode;
import zf.Application2;

public final class GameModule extends ProviderRegistry {
    /**
     * The same cache and modelProvider instances are returned on every request, while renderer
     * requests build new objects.
     */
    public final ServiceRegistry cache= new ServiceRegistry();
    public final ModelProvider modelProvider= ModelProviderImpl::new;
    public final Application2 device = new DeviceInfo2();
    /**
     * Every PrimaryRenderer, BackgroundRenderer and GdxRenderer made by this module receives this
     * one RenderContext and its TextureBinding.
     */
    public final RenderContext renderContext= new RenderContext(new TextureBinding());

    public GameModule() {
        // The settings MiscUtils.getSettings hands out are this module's device.
        app = device;
        factories.put(Engine.Transform.class, SimpleFactory.modelFactory);
        factories.put(SceneNode.MatrixStack.class, MatrixStackImpl::new);
        // The scene's camera is the scene the renderers draw (app.render2.ManipulatorState).
        factories.put(SceneNode.CameraNode.class, ManipulatorState::new);
        // These indices must match the switch in RegistryFactory.create: 0 primary renderer, 1
        // background draw command, 2 material provider, 3 cache; 4, like any other value, gives
        // the model provider.
        factories.put( Renderer.class, new RegistryFactory(this, 0));
        factories.put( DrawCommand.class, new RegistryFactory(this, 1));
        factories.put( MaterialProvider.class, new RegistryFactory(this, 2));
        factories.put( CacheProvider.class, new RegistryFactory(this, 3));
        factories.put( RenderPass.class, GlFactory.renderFactory);
        factories.put( ModelProvider.class, new RegistryFactory(this, 4));
        factories.put( AssetKeys.TextureKey.class, SimpleFactory.textureFactory);
        factories.put( AssetKeys.ModelKey.class, GlFactory.defaultFactory);
    }

    /**
     * Each call makes a fresh renderer around the shared render context.
     */
    private Renderer createPrimaryProvider() {
        return new PrimaryRenderer(renderContext);
    }

    private DrawCommand createSecondaryProvider() {
        return new BackgroundRenderer(renderContext);
    }

    private MaterialProvider createMaterialProvider() {
        return new GdxRenderer(renderContext);
    }

    private CacheProvider getCachedProvider() {
        return this.cache;
    }

    private ModelProvider getModelProvider() {
        return this.modelProvider;
    }

    /**
     * These static accessors let RegistryFactory, which holds only a GameModule reference, reach
     * the private creators.
     */
    public static DrawCommand secondaryOf(GameModule module) { return module.createSecondaryProvider(); }
    public static CacheProvider cachedOf(GameModule module) { return module.getCachedProvider(); }
    public static ModelProvider modelOf(GameModule module) { return module.getModelProvider(); }
    public static MaterialProvider materialOf(GameModule module) { return module.createMaterialProvider(); }
    public static Renderer primaryOf(GameModule module) { return module.createPrimaryProvider(); }
}
