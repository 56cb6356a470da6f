/* Stand-in for GSYVideoPlayer's PlayerFactory: which manager class the player views build. */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends IjkPlayerManager> playManager = IjkPlayerManager.class;

    public static void setPlayManager(Class<? extends IjkPlayerManager> manager) {
        playManager = manager;
    }

    public static IjkPlayerManager getPlayManager() {
        try {
            return playManager.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
