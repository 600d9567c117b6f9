// Device stand-in for the JVM under Robolectric: EGL10 makes its EGL_NO_CONTEXT of this class, and
// Android's class of this name builds a GL with native code that a JVM has not got. This one has
// no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	public EGLContextImpl(long context) {
	}

	public GL getGL() {
		return null;
	}
}
