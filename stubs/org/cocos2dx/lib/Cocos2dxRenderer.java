/*
 * Stand-in for the Cocos2d-x engine's Java side, an engine and renderer that is not rebuilt here:
 * only the members that the game's activity calls or overrides.
 */
package org.cocos2dx.lib;

/**
 * Unlike Cocos2d-x, implements no GLSurfaceView.Renderer.
 */
public class Cocos2dxRenderer {
}
