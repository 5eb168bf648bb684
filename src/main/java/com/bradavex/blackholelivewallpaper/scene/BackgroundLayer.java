/*
 * Draws with ModelLayer's logic and differs only in the two data segments that init reads its
 * shader sources from.
 */
package com.bradavex.blackholelivewallpaper.scene;

import com.badlogic.gdx.graphics.g3d.Renderable;

/**
 * Shader of the turning background, from the shader pair in data segments 2 and 3.
 */
public class BackgroundLayer extends ModelLayer {

    public BackgroundLayer(Renderable renderable) {
        super(renderable, 2, 3);
    }
}
