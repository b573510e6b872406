// Stand-in for the Unity engine's player activity, which is not served: a plain Activity, so that
// the game's host activity starts and runs. No game is rendered.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
