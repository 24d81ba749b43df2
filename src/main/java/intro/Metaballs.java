/*
 * Renders a metaball field into a small offscreen buffer. Each draw moves three balls, bouncing at
 * the edges, then shades each pixel by summing size over distance for every ball. Seed 9 makes the
 * layout the same on every run.
 */
package intro;

import java.util.ArrayList;
import java.util.Random;

import processing.core.PApplet;
import processing.core.PGraphics;

public class Metaballs extends Effect {

	public PGraphics pg;
	private ArrayList<Metaball> balls;
	int bg = 255;
	int bc = 255;
	float factor = 0.9f;
	float ballP = 0;

	Metaballs(PApplet parent) {
		super(parent);
		Random r = new Random(9);
		// Square buffer one sixth of the window width on a side, e.g. 170x170 for a 1024-wide
		// window.
		pg = p.createGraphics(p.width / 6, p.width / 6, PApplet.P3D);

		balls = new ArrayList<Metaball>();
		for (int i = 0; i < 3; i++) {
			Metaball b = new Metaball();
			b.x = r.nextInt(pg.width);
			b.y = r.nextInt(pg.height);
			b.dx = r.nextFloat();
			if (r.nextBoolean())
				b.dx *= -1;
			b.dy = r.nextFloat();
			if (r.nextBoolean())
				b.dy *= -1;
			// Speed is 3, 4 or 5; size below lands in 15..29.
			b.speed = (int) (r.nextFloat() * 3 + 3);
			b.size = (int) (r.nextFloat() * 15 + 15);
			balls.add(b);
		}
	}

	@Override
	void draw(float demotime, boolean beat) {
		// After 86 seconds every ball's radius term grows by 0.5 each frame.
		if(demotime > 86000f) ballP += 0.5f;
		for (Metaball ball : balls) {
			// Compound assignment truncates back to int, e.g. 10 + 1.8 gives 11.
			ball.x += ball.dx * ball.speed;
			ball.y += ball.dy * ball.speed;
			if (ball.x <= 0 || ball.x >= pg.width)
				ball.dx *= -1;
			if (ball.y <= 0 || ball.y >= pg.height)
				ball.dy *= -1;
		}
		pg.beginDraw();
		pg.loadPixels();
		pg.background(bg);
		// Background fades from 255 towards 1, and shade brightness drops by 2 per frame to just
		// under 80.
		if(bg > 1) bg -= 1;
		if(bc > 80) bc -= 2;
		for (int y = 0; y < pg.height; y++) {
			for (int x = 0; x < pg.width; x++) {
				double sum = 0;
				for (Metaball ball : balls) {
					sum += (ball.size + ballP)
							/ Math.sqrt(Math.pow(ball.x - x, 2)
									+ Math.pow(ball.y - y, 2));
					// Checked inside the ball loop, so a pixel may be written up to three times
					// with the running sum; the last write wins.
					if (sum > 1) {
						// Shade is bc/(sum*0.9), e.g. bc 255 and sum 2 give 141; at a ball's exact
						// centre the sum is infinite and the shade is 0.
						pg.pixels[y * pg.width + x] = p.color((int)(bc/(sum*factor)));
					}
				}
			}
		}
		pg.updatePixels();
		pg.endDraw();
	}
}
