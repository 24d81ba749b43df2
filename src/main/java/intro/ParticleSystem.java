/*
 * Grows a particle swarm, moves it, and draws each particle as a point whose colour has the colour
 * of the hidden background buffer under it subtracted. The background buffer gets scaled metaballs
 * after 41.5 seconds and a rotating lit cube after 105 seconds; it is never shown directly and
 * acts only as a colour mask.
 */
package intro;

import java.util.ArrayList;
import java.util.Random;

import processing.core.PApplet;
import processing.core.PGraphics;

public class ParticleSystem extends Effect {
	ArrayList<Particle> particles;
	Metaballs mBalls;
	Random r;
	PGraphics pg;
	PGraphics bg;
	int particleJitter = 5;
	int cubeShaker = 60;
	int cubeJitter = 2;
	float ry = 0;
	float rx = 0;
	float rz = 0;
	float rdy = 0.02f;
	float rdx = 0.06f;
	float rdz = 0.008f;
	/**
	 * Negative factor on squared distance from centre that darkens outer particles; update raises
	 * it by 0.000115 per frame until it nears -0.0004, about 344 frames from -0.04.
	 */
	float fac = -0.04f;
	int parCap = 15000;
	int parSum = 0;
	int parIter = 1;
	/**
	 * Shared starting grey for the cube's background, fill and stroke.
	 */
	int start = 25;
	int bgc = start;
	int fillc = start;
	int strokec = start;
	int strokebc = start;

	ParticleSystem(PApplet parent) {

		super(parent);
		r = new Random(1);
		pg = p.createGraphics(p.width, p.height, PApplet.P3D);
		particles = new ArrayList<Particle>();
		bg = p.createGraphics(p.width, p.height, PApplet.P3D);
		mBalls = new Metaballs(p);
	}

	@Override
	public void draw(float demotime, boolean beat) {

		update();
		// The cube clears the buffer with its own background, so once it runs it replaces the
		// metaballs.
		if(demotime > 41500f) drawMetaballs(demotime,beat);
		if (demotime > 105000f) drawCube(beat);

		// When a lookup throws, minus keeps the previous particle's background colour.
		int minus = 0;
		pg.beginDraw();
		pg.background(0);
		for (Particle particle : particles) {
			int x = (int) (particle.x + particle.xp);
			int y = (int) (particle.y + particle.yp);
			// background pixels may not be loaded yet or the point may lie outside
			try {
				minus = bg.pixels[bg.width * y + x];
			} catch (Exception e) {
			}

			pg.strokeWeight(particle.size);
			// Channel is base plus distance offset minus background, e.g. red 70, offset -50,
			// background 10 gives 10.
			pg.stroke(particle.r + particle.rp - p.red(minus), particle.g
					+ particle.gp - p.green(minus), particle.b + particle.bp
					- p.blue(minus));
			pg.point(x, y);
		}

		pg.endDraw();
		p.image(pg, 0, 0, p.width, p.height);

	}

	private void update() {
		addParticles();
		float add = 0.000115f;
		if (fac + add < -0.0004f)
			fac += add;
		for (Particle particle : particles) {
			// The int cast truncates speed 5 moves, so a direction component under 0.2 in
			// magnitude never moves that axis.
			particle.x += (int) (particle.dx * particle.speed);
			particle.y += (int) (particle.dy * particle.speed);
			// A bounce only flips direction, so a particle can sit briefly past the edge.
			if (particle.x < 0 || particle.x > p.width)
				particle.dx *= -1;
			if (particle.y < 0 || particle.y > p.height)
				particle.dy *= -1;
			// Squared distance times fac, e.g. 100 px out at fac -0.04 gives -400, at -0.0004
			// gives -4.
			double distance = Math
					.pow(Math.sqrt(Math.pow(particle.x - (p.width / 2), 2)
							+ Math.pow(particle.y - p.height / 2, 2)), 2) * fac;
			particle.rp = (int) distance;
			particle.gp = (int) distance;
			particle.bp = (int) distance;
			// Fresh jitter of 0 to 4 pixels each frame.
			particle.xp = r.nextInt(particleJitter);
			particle.yp = r.nextInt(particleJitter);
		}
	}

	private void addParticles() {

		// parSum adds the value before each increment, so it lags the real count; it passes 15000
		// on the 173rd call, by which point 15224 particles exist.
		if (parSum < parCap) {

			parSum += parIter++;
			for (int i = 0; i < parIter; i++) {
				Particle particle = new Particle();
				particle.x = r.nextInt(p.width);
				particle.y = r.nextInt(p.height);
				particle.dx = r.nextFloat();
				if (r.nextBoolean())
					particle.dx *= -1;
				particle.dy = r.nextFloat();
				if (r.nextBoolean())
					particle.dy *= -1;
				particle.yp = 0;
				particle.xp = 0;
				// Bluish base colours: red 62..87, green 81..106, blue 140..165.
				particle.r = (int) (r.nextFloat() * 26 + 62);
				particle.g = (int) (r.nextFloat() * 26 + 81);
				particle.b = (int) (r.nextFloat() * 26 + 140);
				particle.bp = 0;
				particle.gp = 0;
				particle.rp = 0;
				particle.size = r.nextFloat() * 20;
				particle.speed = 5;
				particles.add(particle);
			}
		}

	}

	private void drawCube(boolean beat) {
		
		bg.beginDraw();
		bg.ambientLight(255, 255, 255);

		bg.lightFalloff(1.0f, 0, 0);

		bg.directionalLight(150, 150, 150, 0, 0, 1);
		bg.directionalLight(250, 250, 250, -1, 0, 0);

		bg.lightSpecular(200, 200, 200);
		// With cubeJitter 2 the offset is -1 or 0; once the background has faded to 1, cubeJitter
		// becomes 60 and the cube shakes by -30..29 pixels.
		bg.translate(p.width / 2 + r.nextInt(cubeJitter) - cubeJitter / 2,
				p.height / 2 + r.nextInt(cubeJitter) - cubeJitter / 2,
				r.nextInt(cubeJitter));

		bg.rotateY(ry);
		bg.rotateX(rx);
		bg.rotateZ(rz);
		ry += rdy;
		rx += rdx;
		rz += rdz;
		if(bgc > 1)
			bgc--;
		else
			cubeJitter = cubeShaker;
		bg.background(bgc);
		if (fillc < 50)
			fillc++;
		bg.fill(fillc, fillc, fillc);
		bg.strokeWeight(20);
		if (strokec > 20)
			strokec--;
		if (strokebc > 1)
			strokebc--;
		bg.stroke(strokec, strokec, strokebc);
		bg.box(300);
		bg.endDraw();
		// Loads the pixel array so this frame's particle lookups see the new cube.
		bg.loadPixels();
	}

	private void drawMetaballs(float demotime, boolean beat) {
		mBalls.draw(demotime,beat);
		bg.beginDraw();
		// Stretches the small metaball buffer over the whole mask, then loads its pixels for
		// lookups.
		bg.image(mBalls.pg, 0, 0, bg.width, bg.height);
		bg.endDraw();
		bg.loadPixels();
	}

}
