/*
 * Minimal libGDX Shader for the scene's textured layers. init compiles a program from two gzip
 * data segments read through WallpaperListener. begin binds the program and sets the camera matrix
 * and the depth test for a batch. render sets blending, binds the diffuse texture and draws each
 * mesh part, and dispose frees the program. init must come before begin, and begin before render,
 * because render uses the program and the context that begin stores.
 */
package com.bradavex.blackholelivewallpaper.scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.bradavex.blackholelivewallpaper.WallpaperListener;

/**
 * Shader of the hole, from the shader pair in data segments 0 and 1. It draws meshes of position
 * and texCoord0 with the material's diffuse texture, blended when the material asks for it.
 * BackgroundLayer and PlasmaLayer draw the same way with their own pairs.
 */
public class ModelLayer implements Shader {

    protected ShaderProgram program;
    /**
     * Set by each begin and used by render; it stays null until the first begin.
     */
    protected RenderContext context;
    private final int vertexSegment;
    private final int fragmentSegment;

    public ModelLayer(Renderable renderable) {
        this(renderable, 0, 1);
    }

    /**
     * The layers draw every renderable of the scene the same way, so they keep nothing of the
     * given one.
     */
    protected ModelLayer(Renderable renderable, int vertexSegment, int fragmentSegment) {
        this.vertexSegment = vertexSegment;
        this.fragmentSegment = fragmentSegment;
    }

    @Override
    public void init() {
        // ShaderProgram takes the vertex source first, read from vertexSegment, then the fragment
        // source from fragmentSegment.
        program = new ShaderProgram(
                WallpaperListener.readText(WallpaperListener.openGzipStream(vertexSegment)),
                WallpaperListener.readText(WallpaperListener.openGzipStream(fragmentSegment)));
        // A compile or link failure throws with the GL log, so a broken shader fails at init
        // instead of silently drawing nothing.
        if (!program.isCompiled()) {
            throw new GdxRuntimeException(program.getLog());
        }
    }

    @Override
    public int compareTo(Shader other) {
        // Ranks every shader as equal, so no shader is ordered before another.
        return 0;
    }

    @Override
    public boolean canRender(Renderable renderable) {
        // Accepts any renderable; which layer draws which renderable is decided by the caller and
        // not checked here.
        return true;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        this.context = context;
        program.bind();
        program.setUniformMatrix("u_projViewTrans", camera.combined);
        // GL_LEQUAL also passes fragments at the same depth as ones already drawn, so coplanar
        // layers drawn later still show.
        context.setDepthTest(GL20.GL_LEQUAL);
    }

    @Override
    public void render(Renderable renderable) {
        BlendingAttribute blending = (BlendingAttribute) renderable.material.get(BlendingAttribute.Type);
        // The blending state is set for every renderable, so a blended renderable never leaves
        // blending on for an opaque one after it.
        if (blending != null) {
            context.setBlending(true, blending.sourceFunction, blending.destFunction);
        } else {
            // With no BlendingAttribute, blending is off and the ONE, ZERO factors write the
            // source color over what is there.
            context.setBlending(false, GL20.GL_ONE, GL20.GL_ZERO);
        }
        TextureAttribute texture = (TextureAttribute) renderable.material.get(TextureAttribute.Diffuse);
        // The binder returns the texture unit it used, and the sampler uniform has to name that
        // unit.
        program.setUniformi("u_texture", context.textureBinder.bind(texture.textureDescription));
        program.setUniformMatrix("u_worldTrans", renderable.worldTransform);
        // Drawn with the world matrix just set, so each renderable carries its own placement.
        renderable.meshPart.render(program);
    }

    @Override
    public void end() {
    }

    @Override
    public void dispose() {
        // Frees the GL program. After this the layer can't begin again unless init runs once more.
        program.dispose();
    }
}
