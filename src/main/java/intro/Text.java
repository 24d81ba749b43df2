/*
 * Scrolls a message leftwards by speed pixels per draw in a large font on a transparent buffer. It
 * then splits the result into two half-width buffers, turning near-black pixels transparent, and
 * draws both halves onto the rotated parent view. The offset starts at 0 and is never reset, so
 * the leading spaces in a message delay its visible text.
 */
package intro;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;

public class Text extends Effect {

	String msg;
	PGraphics pg;
	PGraphics left;
	PGraphics right;
	PFont font;
	int x = 0;
	int speed = 35;

	public Text(PApplet parent, String text) {
		super(parent);
		msg = text;
		font = p.createFont("hyperion.ttf", 160, true);
		pg = p.createGraphics(p.width, p.height, PApplet.P3D);
		left = p.createGraphics(p.width / 2, p.height, PApplet.P3D);
		right = p.createGraphics(p.width / 2, p.height, PApplet.P3D);
	}

	public Text(PApplet parent, String text, int speed) {
		this(parent, text);
		this.speed = speed;
	}

	@Override
	public void draw(float demotime, boolean beat) {
		pg.beginDraw();
		pg.background(0, 0);
		pg.textFont(font);
		pg.fill(140, 140, 145);
		pg.text(msg, x, 600);
		x -= speed;
		pg.endDraw();
		splitImage();
		// Rotations act on the parent's current matrix, so the halves appear tilted in 3D.
		p.rotateY(-0.5f);
		p.rotateX(-0.4f);
		p.image(left,- 700, 0, p.width / 2 + 600, p.height);
		p.image(right, p.width / 2 - 100, 0, p.width, p.height);
	}

	private void splitImage() {
		left.loadPixels();
		right.loadPixels();
		pg.loadPixels();
		int c;
		int li=0;
		int ri=0;
		for (int y = 0; y < p.height; y++) {
			// Each row gives each half exactly width/2 pixels, so li and ri fill the halves row by
			// row.
			for (int x = 0; x < p.width; x++) {
				
				c = pg.pixels[y*pg.width+x];
				// Compares packed ARGB ints, so for opaque pixels a value below opaque grey 10 is
				// decided mostly by red; matches become fully transparent.
				if(c < p.color(10)) {
					c = p.color(0,0);
				}
				if (x < pg.width / 2) {
					left.pixels[li++] = c;
				} else {
					right.pixels[ri++]  = c;
				}
			}
		}
		left.updatePixels();
		right.updatePixels();

	}

}
