/*
 * Stand-in for the Unity engine's player class, which can't be had here: the engine sets the
 * activity it runs in.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
