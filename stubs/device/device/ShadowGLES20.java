// Device stand-in for the JVM under Robolectric: GLES20's calls are native and do nothing there.
// This shadow, named in robolectric.properties, hands out non-zero names, reports shaders compiled
// and programs linked, and answers a GL ES 2.0 version and an empty extensions list, so that
// libGDX can make its textures, fonts, batches and stages. Nothing is drawn.
package device;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class ShadowGLES20 {
	static int lastName = 0;

	static synchronized int nextName() {
		return ++lastName;
	}

	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset) {
		for (int i = 0; i < n; i++) textures[offset + i] = nextName();
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] buffers, int offset) {
		for (int i = 0; i < n; i++) buffers[offset + i] = nextName();
	}

	@Implementation
	protected static int glCreateShader(int type) {
		return nextName();
	}

	@Implementation
	protected static int glCreateProgram() {
		return nextName();
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
	}
}
