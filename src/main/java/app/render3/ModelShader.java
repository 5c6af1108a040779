/*
 * Builds a libgdx shader program shaped to one renderable. buildDefines turns the mesh's vertex
 * attributes and the enabled material and environment attributes into #define lines. These are put
 * before the configured vertex and fragment sources, or before libgdx's defaults when a source is
 * null. setup stores the program, the renderable and its vertex mask, and registers camera, time
 * and light uniforms. init then passes the program and that renderable to the base init and drops
 * the reference. canRender accepts only meshes with the same attribute mask, and begin advances
 * u_time by each frame's delta.
 */
package app.render3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

import app.material.MaterialAttribute;

import render.uniforms.CameraUniforms;
import render.uniforms.ShaderUniformKeys;

import app.shader.ShaderSource;
import app.render.shader.ShaderUniform;

public class ModelShader extends InnerBaseShader
{
    /**
     * Reused by collectAttributes, whose result is only valid until its next call.
     */
    public final Attributes attributes=new Attributes();

    public Renderable renderable;
    /**
     * Attribute mask of the renderable given to setup; canRender compares against it.
     */
    public long vertexMask;

    /**
     * Seconds accumulated over frames, sent as u_time.
     */
    public float elapsedTime;
    /**
     * Index that register returned for u_time.
     */
    public int timeUniform;
    public ShaderSource shaderConfig;

    /** @return a temporary reference of the renderable attributes. **/
    public Attributes collectAttributes(final Renderable renderable)
    {
        // Cleared first so attributes of the previous renderable do not carry over.
        attributes.clear();

        final Environment environment=renderable.environment;
        // Environment attributes go in first; set replaces by type, so a material attribute of the
        // same type wins.
        if (environment!=null) attributes.set(environment);

        final Attributes materialAttributes=renderable.material;
        if (materialAttributes != null)
        {
            for(final Attribute attr: materialAttributes)
            {
                // Only exact MaterialAttribute instances are checked for enabled; subclasses are
                // always copied.
                if (attr.getClass() == MaterialAttribute.class && !((MaterialAttribute) attr).enabled)
                    continue;

                attributes.set(attr);
            }
        }

        return attributes;
    }

    /** The computing time offset. **/
    @Override public void begin(final Camera camera, final RenderContext context)
    {
        super.begin(camera, context);
        // Time grows only while the program has the uniform; for example, three frames of 0.016 s
        // give 0.048.
        if(this.has(timeUniform)) this.set(timeUniform, elapsedTime+=Gdx.graphics.getDeltaTime());
    }

    public ModelShader(final Renderable renderable, final ShaderSource config)
    {
        // The defines are built first so that one prefix goes before both sources.
        final String prefix = buildDefines(renderable, config);
        String vertShader = config.vertexShader == null ? DefaultShader.getDefaultVertexShader() : config.vertexShader;
        String fragShader = config.fragmentShader == null ? DefaultShader.getDefaultFragmentShader() : config.fragmentShader;

        // setup stores the renderable that init later consumes.
        setup(renderable, config, new ShaderProgram(prefix + vertShader, prefix + fragShader));
    }

    /** Dynamically adapts the shader to the vertex attributes and the material of the renderable. **/
    public String buildDefines(final Renderable renderable, final ShaderSource config)
    {
        final com.badlogic.gdx.utils.StringBuilder builder=new com.badlogic.gdx.utils.StringBuilder("");
        // hasFlag needs every bit of a usage; colour accepts either the packed or the unpacked
        // bit.
        final long attributes=renderable.meshPart.mesh.getVertexAttributes().getMask();

        //Position
        if (hasFlag(attributes, Usage.Position))
            builder.append("#define positionFlag\n");
        //Color
        if ((attributes & (Usage.ColorPacked|Usage.ColorUnpacked)) != 0)
            builder.append("#define colorFlag\n");
        // Binormal
        if (hasFlag(attributes, Usage.BiNormal))
            builder.append("#define binormalFlag\n");
        // Tangent
        if (hasFlag(attributes, Usage.Tangent))
            builder.append("#define tangentFlag\n");
        //Normal
        if (hasFlag(attributes, Usage.Normal))
            builder.append("#define normalFlag\n");

        // Bone weights and texture coordinates get one define per unit; for example, a UV set at
        // unit 1 gives texCoord1Flag.
        final int numTexCoists=renderable.meshPart.mesh.getVertexAttributes().size();
        for(int i=0; i<numTexCoists; ++i)
        {
            final VertexAttribute attr=renderable.meshPart.mesh.getVertexAttributes().get(i);
            switch(attr.usage)
            {
                case Usage.BoneWeight:
                    builder.append("#define boneWeight").append(String.valueOf(attr.unit)).append("Flag\n");
                    break;
                case Usage.TextureCoordinates:
                    builder.append("#define texCoord").append(String.valueOf(attr.unit)).append("Flag\n");
                    break;
            }
        }
        // The material's and environment's attributes each define their flag (diffuseColorFlag, roughnessFlag...).
        for (final Attribute attr : collectAttributes(renderable))
            builder.append("#define ").append(Attribute.getAttributeAlias(attr.type)).append("Flag\n");

        return builder.toString();
    }

    @Override public boolean canRender(final Renderable renderable)
    {
        // Exact mask equality, so a mesh with one attribute more or less needs its own
        // ModelShader.
        return vertexMask==renderable.meshPart.mesh.getVertexAttributes().getMask();
    }

    @Override public void init()
    {
        init(program, renderable);
        // The renderable is needed only for init, so the reference is released here.
        renderable=null;
    }

    public void setup(final Renderable renderable, final ShaderSource config, final ShaderProgram program)
    {
        shaderConfig=config;
        this.program=program;
        this.renderable=renderable;
        this.vertexMask=renderable.meshPart.mesh.getVertexAttributes().getMask();

        // Camera uniforms.
        register(CameraUniforms.projTrans, CameraUniforms.projectionSetter);
        register(CameraUniforms.viewTrans, CameraUniforms.viewSetter);
        register(CameraUniforms.projViewTrans, CameraUniforms.combinedSetter);
        register(CameraUniforms.cameraPosition, CameraUniforms.cameraPositionFarSetter);
        register(CameraUniforms.cameraDirection, CameraUniforms.directionSetter);
        register(CameraUniforms.cameraUp, CameraUniforms.upSetter);
        register(CameraUniforms.cameraRight, CameraUniforms.rightSetter);
        register(CameraUniforms.cameraNearFar, CameraUniforms.nearFarSetter);
        register(CameraUniforms.screenSize, CameraUniforms.viewportSizeSetter);
        // The index is kept so that begin can test has(timeUniform).
        timeUniform=register(new ShaderUniform("u_time")); // Computing time uniform.
        // Light uniforms.
        register(ShaderUniformKeys.ambientLight, ShaderUniformKeys.ambientLightSetter);
        register(ShaderUniformKeys.directionalLights, ShaderUniformKeys.directionalLightsSetter);
        register(ShaderUniformKeys.pointLights, ShaderUniformKeys.pointLightsSetter);
        register(ShaderUniformKeys.spotLights, ShaderUniformKeys.spotLightsSetter);
    }

    @Override public int compareTo(final Shader other)
    {
        // All non-null shaders compare equal, which leaves ModelShaders unordered among
        // themselves.
        if (other==null) return -1;
        return 0;
    }

    @Override public boolean equals(final Object object)
    {
        // Equality is identity for ModelShader.
        if (object instanceof ModelShader)
            return ((ModelShader) object)==this;

        return false;
    }

    public boolean hasFlag(final long bitmask, final long flag)
    {
        // True only when all bits of flag are set; for example, mask 0b0110 with flag 0b0010 gives
        // true.
        return (bitmask&flag)==flag;
    }
}
