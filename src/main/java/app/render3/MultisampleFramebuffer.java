/*
 * Creates an OpenGL ES 3 framebuffer whose colour (RGBA8) and depth (32-bit float) attachments are
 * 2-sample multisampled renderbuffers of the given size. The constructor does all the work: it
 * generates and binds the framebuffer, attaches both renderbuffers and checks completeness. The
 * final fields keep the GL ids. On failure the objects are deleted and an IllegalStateException
 * names the status. It uses Gdx.gl30, so it needs a GL30 context.
 */
package app.render3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;

public class MultisampleFramebuffer
{
    public final int width;
    public final int height;
    public final int framebufferId;
    public final int colorBuffer;
    public final int depthBuffer;

    public MultisampleFramebuffer(final int width, final int height)
    {
        this.height=height;
        this.width=width;

        this.framebufferId=Gdx.gl30.glGenFramebuffer();
        // Bound so the attachments below go to this framebuffer.
        Gdx.gl30.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebufferId);

        this.colorBuffer= Gdx.gl30.glGenRenderbuffer();
        Gdx.gl30.glBindRenderbuffer(GL20.GL_RENDERBUFFER, colorBuffer);
        // The sample count is fixed at 2 for both attachments, and their sizes must match for
        // completeness.
        Gdx.gl30.glRenderbufferStorageMultisample(GL20.GL_RENDERBUFFER, 2, GL30.GL_RGBA8, width, height);
        Gdx.gl30.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_RENDERBUFFER, colorBuffer);

        this.depthBuffer=Gdx.gl30.glGenRenderbuffer();
        Gdx.gl30.glBindRenderbuffer(GL20.GL_RENDERBUFFER, depthBuffer);
        Gdx.gl30.glRenderbufferStorageMultisample(GL20.GL_RENDERBUFFER, 2, GL30.GL_DEPTH_COMPONENT32F, width, height);
        Gdx.gl30.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, GL20.GL_DEPTH_ATTACHMENT, GL20.GL_RENDERBUFFER, depthBuffer);

        final int status = Gdx.gl.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER);
        // 36053 is the value of GL_FRAMEBUFFER_COMPLETE; anything else throws with the GL status.
        // On that path the generated GL objects are deleted and the default framebuffer is bound again.
        if (status != 36053)
        {
            Gdx.gl30.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
            Gdx.gl30.glDeleteRenderbuffer(colorBuffer);
            Gdx.gl30.glDeleteRenderbuffer(depthBuffer);
            Gdx.gl30.glDeleteFramebuffer(framebufferId);
            // Each known incomplete status gets its own message; any other status is reported by
            // its number.
            if (status!=GL20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT)
            {
                if (status ==GL20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS)
                {
                    throw new IllegalStateException("frame buffer couldn't be constructed: incomplete dimensions");
                }
                else if (status == GL20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT)
                {
                    throw new IllegalStateException("frame buffer couldn't be constructed: missing attachment");
                }
                else if (status == GL30.GL_FRAMEBUFFER_UNSUPPORTED)
                {
                    throw new IllegalStateException("frame buffer couldn't be constructed: unsupported combination of formats");
                }
                else
                {
                    throw new IllegalStateException("frame buffer couldn't be constructed: unknown error " + status);
                }
            }
            else
            {
                throw new IllegalStateException("frame buffer couldn't be constructed: incomplete attachment");
            }
        }
        // The default framebuffer is bound again on success too, so callers must bind
        // framebufferId before drawing into it.
        Gdx.gl30.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
    }
}
