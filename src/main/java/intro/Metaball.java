/*
 * Mutable state of one metaball: position, direction, integer speed and radius.
 */
package intro;

public class Metaball {
	public int x;
	public int y;
	public float dx;
	public float dy;
	public int speed;
	public int size;
}
