package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An animation in play: the action (state) and its frame advance with tick(); when an action has played
 * to its end it starts again and sets the event bit 4 in flags. Boxes and drawing turn with dir.
 */
public final class Cursor {

	public ResourceLoader res;

	public int x;

	public int y;

	public int dir = 1;

	/** The frame in the action; the image number when no action plays (state -1). */
	public int frame;

	public int state = -1;

	/** Event bits: 4 the action has played to its end. */
	public int flags;

	/** The frames of the current action. */
	public short[][] frames;

	/** Relative to the position: 0-3 the body box, 4-7 the attack box, 8-9 one more point. */
	public short[] box = new short[10];

	public int extra;

	private int ticks;

	private boolean held;

	public Cursor(ResourceLoader res, int x, int y) {
		this(res, x, y, 0);
	}

	public Cursor(ResourceLoader res, int x, int y, int action) {
		this.res = res;
		this.x = x;
		this.y = y;
		if (res != null && action < res.actions.length) {
			this.setAction(action);
		}
	}

	public final void setAction(int action) {
		this.setFrame(action, 0, 0);
	}

	/** Shows image number image, still. */
	public final void setFrame(int image) {
		this.state = -1;
		this.frames = null;
		this.frame = image;
	}

	/** Plays action from the given frame; hold != 0 keeps it on that frame. */
	public final void setFrame(int action, int frame, int hold) {
		this.state = action;
		this.frames = this.res.actions[action];
		this.frame = frame;
		this.ticks = 0;
		this.flags = 0;
		this.held = hold != 0;
		this.applyBox();
	}

	public final int frameCount(int action) {
		return this.res.actions[action].length;
	}

	/** The length of the action in ticks. */
	public final int rollRange(int action) {
		int total = 0;
		for (int i = 0; i < this.res.actions[action].length; i++) {
			total += this.res.actions[action][i][1];
		}
		return total;
	}

	public final void tick() {
		if (this.frames == null || this.held) {
			return;
		}
		if (++this.ticks >= this.frames[this.frame][1]) {
			this.ticks = 0;
			if (++this.frame >= this.frames.length) {
				this.frame = 0;
				this.flags |= 4;
			}
			this.applyBox();
		}
	}

	private void applyBox() {
		short[] e = this.frames[this.frame];
		for (int i = 0; i < 10; i++) {
			this.box[i] = e[2 + i];
		}
		if (this.dir < 0) {
			this.box[0] = (short) -e[4];
			this.box[2] = (short) -e[2];
			this.box[4] = (short) -e[8];
			this.box[6] = (short) -e[6];
			this.box[8] = (short) -e[10];
			this.box[9] = (short) -e[11];
		}
	}

	public final void setPos(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setBox(int index, int value) {
		this.box[index] = (short) value;
	}

	/** velX, velY, accelX, accelY of the frame. */
	public final byte[] getOffsetBytes() {
		short[] e = this.frames[this.frame];
		return new byte[]{(byte) e[12], (byte) e[13], (byte) e[14], (byte) e[15]};
	}

	private short[] entry(int action, int frame) {
		short[][] a = this.res.actions[action];
		return a[Math.min(frame, a.length - 1)];
	}

	/** True on the first tick of a ready frame. */
	public final boolean isReady(int action, int frame) {
		return this.entry(action, frame)[20] != 0 && this.ticks == 0;
	}

	public final int getDamage(int action, int frame) {
		return this.entry(action, frame)[16];
	}

	public final int getRange(int action, int frame) {
		return this.entry(action, frame)[17];
	}

	public final int getPower(int action, int frame) {
		return this.entry(action, frame)[18];
	}

	public final int getSpeed(int action, int frame) {
		return this.entry(action, frame)[19];
	}

	public final boolean hasInput(int bits) {
		return (this.flags & bits) != 0;
	}

	public final void clearInput(int bits) {
		this.flags &= ~bits;
	}

	public final void setInput(int bits) {
		this.flags |= bits;
	}

	/** Draws at its position on the screen. */
	public final void render(Graphics g) {
		this.draw(g, 0, 0);
	}

	/** Draws at its position in the world: view is the camera's {x, y}, null for Camera's own. */
	public final void draw(Graphics g, short[] view) {
		if (view == null) {
			this.draw(g, Camera.cameraX, Camera.cameraY);
		} else {
			this.draw(g, view[0], view[1]);
		}
	}

	private void draw(Graphics g, int viewX, int viewY) {
		if (this.res == null) {
			return;
		}
		int image = this.frames == null ? this.frame : this.frames[this.frame][0];
		short[] r = this.res.images[image];
		int px = this.dir < 0 ? this.x - r[4] - r[2] : this.x + r[4];
		g.setClip(0, 0, 320, 240);
		this.res.texture.drawRegion(g, r[0], r[1], r[2], r[3], this.dir < 0, px - viewX, this.y + r[5] - viewY);
	}

	public final void release() {
		this.res = null;
		this.frames = null;
	}

}
