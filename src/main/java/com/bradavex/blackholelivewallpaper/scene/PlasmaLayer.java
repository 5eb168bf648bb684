/*
 * ModelLayer variant whose begin also turns off depth writes, advances a time counter by speed and
 * passes it to the shader as u_time.
 */
package com.bradavex.blackholelivewallpaper.scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

/**
 * Shader of the halos and the shine, from the shader pair in data segments 20 and 21. They are
 * blended and leave the depth buffer as it is; the time uniform u_time animates them.
 */
public class PlasmaLayer extends ModelLayer {

    private float speed;
    /**
     * Adds up across begins: with a speed of 0.02 and 60 begins per second it grows by 1.2 each
     * second.
     */
    private float time;

    public PlasmaLayer(Renderable renderable) {
        super(renderable, 20, 21);
    }

    /**
     * @param speed
     *            How far u_time advances each frame
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        super.begin(camera, context);
        // Depth writes are off after super.begin, so these blended layers don't hide whatever is
        // drawn after them.
        context.setDepthMask(false);
        // Advances once per begin, not per renderable, so every renderable in one batch sees the
        // same time.
        time += speed;
        program.setUniformf("u_time", time);
    }
}
