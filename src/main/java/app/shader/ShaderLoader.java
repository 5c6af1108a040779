/*
 * Loads a libGDX shader program through the asset manager in one synchronous step. It derives the
 * vertex and fragment paths from the requested file, compiles both sources together, and either
 * returns the compiled program or frees it and throws with the compile log.
 */
package app.shader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Loads a shader program from its two sources beside each other: name.vert and name.frag (the
 * asset's name with its extension, if any, replaced).
 */
public class ShaderLoader extends SynchronousAssetLoader<ShaderProgram, AssetLoaderParameters<ShaderProgram>> {
    /**
     * Stored for callers to read; the loading below does not consult it.
     */
    public final boolean cacheable;

    public ShaderLoader(FileHandleResolver resolver, boolean cacheable) {
        super(resolver);
        this.cacheable = cacheable;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<ShaderProgram> parameters) {
        // Null tells the asset manager this asset needs nothing loaded before it.
        return null;
    }

    @Override
    public ShaderProgram load(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<ShaderProgram> parameters) {
        // For example, shaders/velvet.glsl gives the base shaders/velvet, so both sources,
        // shaders/velvet.vert and shaders/velvet.frag, are resolved through this loader's
        // resolver.
        final String base = file.pathWithoutExtension();
        final FileHandle vertex = resolve(base + ".vert");
        final FileHandle fragment = resolve(base + ".frag");
        final ShaderProgram program = new ShaderProgram(vertex.readString(), fragment.readString());
        // The log is read before dispose frees the program, so the thrown message still carries
        // the compiler's errors.
        if (!program.isCompiled()) {
            final String log = program.getLog();
            program.dispose();
            throw new GdxRuntimeException("Shader " + fileName + " does not compile: " + log);
        }
        return program;
    }
}
