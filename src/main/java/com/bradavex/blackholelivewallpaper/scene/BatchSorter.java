/*
 * Sorter that leaves the list untouched, so submission order alone decides what is drawn over
 * what.
 */
package com.bradavex.blackholelivewallpaper.scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.utils.RenderableSorter;
import com.badlogic.gdx.utils.Array;

/**
 * Keeps the renderables in the order render() submits them (sky, hole, stars, halos, shine),
 * which is the order the scene is drawn in.
 */
public class BatchSorter implements RenderableSorter {

    /**
     * Any reordering here would change which blended layer covers which.
     */
    @Override
    public void sort(Camera camera, Array<Renderable> renderables) {
    }
}
