// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not served): an Activity that
// creates the engine's GL view in onCreate, as the engine does. It starts no native code.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
