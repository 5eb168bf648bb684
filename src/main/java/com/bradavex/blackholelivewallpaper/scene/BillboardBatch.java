/*
 * Particle batch for the stars. It builds its shader from the ParticleShader.Config given at
 * construction and renders on the GPU.
 */
package com.bradavex.blackholelivewallpaper.scene;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;

/**
 * Star particle batch drawn on the GPU with the given particle shader sources.
 */
public class BillboardBatch extends BillboardParticleBatch {

    private final ParticleShader.Config config;

    public BillboardBatch(ParticleShader.AlignMode mode, ParticleShader.Config config) {
        super(mode, false, 100);
        this.config = config;
        // setUseGpu is called after config is stored, so any shader the batch requests from then
        // on is built from config.
        setUseGpu(true);
    }

    /**
     * The super constructor asks for a shader before the config is kept; that one is never used.
     */
    @Override
    protected Shader getShader(Renderable renderable) {
        // During the super constructor config is still null, so null is returned instead of
        // building a shader without a config.
        if (config == null) {
            return null;
        }
        Shader shader = new ParticleShader(renderable, config);
        // init compiles the program before the batch first uses it.
        shader.init();
        return shader;
    }
}
