/*
 * Resolves texture names from the scene model to Texture objects read from the app's internal
 * files. Each call creates a new texture, which the caller must dispose.
 */
package com.bradavex.blackholelivewallpaper.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;

/**
 * Loads a texture that the scene model names from the internal files.
 */
public class SceneProvider implements TextureProvider {

    @Override
    public Texture load(String fileName) {
        return new Texture(Gdx.files.internal(fileName));
    }
}
