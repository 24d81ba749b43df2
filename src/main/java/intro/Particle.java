/*
 * Plain data for one particle: position, base colour, per-frame colour offsets, jitter, motion and
 * point size.
 */
package intro;

public class Particle {
	public int x;
	public int y;
	public int r;
	public int g;
	public int b;
	public int rp;
	public int gp;
	public int bp;
	public int speed;
	public float dx;
	public float dy;
	public float xp;
	public float yp;
	public float size;
}
