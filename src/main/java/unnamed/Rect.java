package unnamed;

/**
 * first and second serve as the x and y origin; CameraController writes the camera position into
 * them.
 */
public final class Rect extends IntPair {
	public int width;
	public int height;

	public Rect() {
	}

	public Rect(int x, int y, int w, int h) {
		// The position always starts at the origin; only the size is taken.
		first = 0;
		second = 0;
		width = w;
		height = h;
	}
}
