/*
 * Keeps the camera on an actor. centerOn puts the actor in the middle of the viewport, clamps that
 * offset so the view stays inside a map of the given size, and stores it in GameScene.cameraX and
 * cameraY.
 */
package unnamed;

public final class CameraController {
	private int mode = 1;
	Rect viewport = MapRegistry.getScreenBounds();

	public CameraController(TileMap tileMap) {
	}

	public final void centerOn(Actor actor, int width, int height) {
		int screenWidth = this.viewport.width;
		int screenHeight = this.viewport.height;
		switch (this.mode) {
		// Only mode 1 does anything, and nothing shown changes mode from 1.
		case 1: {
			int centeredX = actor.getX() - screenWidth / 2;
			int centeredY = actor.getY() - screenHeight / 2;
			if (centeredX < 0) {
				centeredX = 0;
			} else if (centeredX + screenWidth > width) {
				centeredX = width < screenWidth ? 0 : width - screenWidth;
			}
			if (centeredY < 0) {
				centeredY = 0;
			} else if (centeredY + screenHeight > height) {
				centeredY = height < screenHeight ? 0 : height - screenHeight;
			}
			GameScene.cameraX = centeredX;
			GameScene.cameraY = centeredY;
			this.viewport.first = centeredX;
			this.viewport.second = centeredY;
		}
		}
	}
}
