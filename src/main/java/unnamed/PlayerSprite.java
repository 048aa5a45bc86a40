/*
 * The player character builds standing and walking frame sequences from its sprite sheet and logs
 * its position on key 19. After a step it updates the map camera and checks for an encounter.
 */
package unnamed;

public final class PlayerSprite extends Actor {
	public PlayerStats stats;

	@Override
	final void think() {

	}

	@Override
	final boolean canWalk() {
		return world.map.collides(this);
	}

	@Override
	public final void release() {
	}

	@Override
	public final boolean onKeyPressed(int keyCode) {
		switch (keyCode) {
			case 19:
				GameController.log(new StringBuffer()
				.append("getX")
				.append(getX())
				.append("+getY()")
				.append(getY()+getHeight())
				.toString());
			break;
		}
		return false;
	}

	@Override
	public final boolean init(int code) {
		return false;
	}

	public PlayerSprite(GameScene world) {
		super(world, GameUtil.loadImage("/res/11.png"), 5, 4);

		int standFrames = 1;
		int directions = 4;
		int cols = 5;
		// per direction: the standing frame, then the walking frames
		int[][] sequences = new int[8][];
		int[] row;
		for (int dir = 0; dir < directions; ++dir) {
			row = sequences[dir] = new int[standFrames];
			for (int i = 0; i < standFrames; ++i) {
				row[i] = dir * cols + i;
			}
			row = sequences[dir + directions] = new int[cols - 1];
			for (int i = 1; i < cols; ++i) {
				row[i - 1] = dir * cols + i;
			}
		}
		super.setFrameMap(sequences);
		super.setOffsets(new int[] { 0, -10 + getHeight(), getWidth(), 10 });
	}

	@Override
	public final void onDirectionChanged(int direction) {
		switch (direction) {
			case 3:
				if (super.tryMove(3)) {
					return;
				}
				break;
			case 2:
				if (super.tryMove(2)) {
					return;
				}
				break;
			case 1:
				if (super.tryMove(1)) {
					return;
				}
				break;
			case 0:
				if (super.tryMove(0)) {
					return;
				}
				break;
			default:
				break;
		}

		// Reached after a successful move or for an unknown direction; tryMove returns true for a
		// refused move, which returns before this.
		this.world.map.updateCamera();
		this.world.checkEncounter();
	}

}
