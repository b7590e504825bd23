// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the engine is not part of this project and is not rebuilt.
// It loads no native library and has no GL thread: runOnGLThread runs the runnable at once.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
