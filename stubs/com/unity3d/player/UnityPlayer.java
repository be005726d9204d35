// Stand-in for Unity's com.unity3d.player.UnityPlayer (the game's host view); records what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Calls this player received, in order (e.g. "pause", "injectEvent:KeyEvent"). */
    public final List<String> calls = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /**
     * These methods only append to calls, and injectEvent always returns true, whereas Unity's
     * UnityPlayer hands each one to the running engine.
     */
    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent:" + event.getClass().getSimpleName());
        return true;
    }

    public void lowMemory() { calls.add("lowMemory"); }

    public void configurationChanged(Configuration config) { calls.add("configurationChanged"); }

    public void pause() { calls.add("pause"); }

    public void resume() { calls.add("resume"); }

    public void newIntent(Intent intent) { calls.add("newIntent"); }

    public void windowFocusChanged(boolean hasFocus) { calls.add("windowFocusChanged:" + hasFocus); }

    public void destroy() { calls.add("destroy"); }
}
