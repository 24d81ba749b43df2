package intro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.*;

import org.junit.jupiter.api.*;

import processing.core.PApplet;
import processing.opengl.PGraphics3D;

/**
 * Runs the program's sketch under the display in DISPLAY and moves its timeline on by moving
 * Main.start back; the end job runs the program in its own process.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class MainTest {

	static final BlockingQueue<FutureTask<?>> tasks = new LinkedBlockingQueue<>();
	static long launched = System.currentTimeMillis();
	static Process demo;
	static Main main = new Main() {
		public void draw() {
			super.draw();
			FutureTask<?> t = tasks.poll();
			if (t != null)
				t.run();
		}

		// The end is tested in its own process; this sketch must not end the test JVM.
		public void stop() {
		}
	};

	@BeforeAll
	static void startBoth() throws Exception {
		demo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "intro.Main").inheritIO().start();
		PApplet.runSketch(new String[] { "--present", "intro.Main" }, main);
		frames(1);
	}

	/** Runs c on the sketch's thread at the end of its next frame. */
	static <T> T frame(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<>(c);
		tasks.add(t);
		return t.get(60, TimeUnit.SECONDS);
	}

	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++)
			frame(() -> null);
	}

	/** Moves the timeline on to demotime ms, never back. */
	static void at(float ms) throws Exception {
		frame(() -> main.start = Math.min(main.start, main.millis() - ms));
	}

	@Test
	void job1Start() throws Exception {
		assertEquals(1024, main.width);
		assertEquals(768, main.height);
		assertTrue(main.g instanceof PGraphics3D);
		assertTrue(main.ps instanceof ParticleSystem);
		assertNotNull(main.te);
	}

	@Test
	void job2Soundtrack() throws Exception {
		frames(1);
		assertTrue(main.song.length() > 1000);
		assertTrue(main.song.position() > 0);
	}

	@Test
	void job3Particles() throws Exception {
		ParticleSystem ps = (ParticleSystem) main.ps;
		while (frame(() -> main.frameCount) < 180)
			;
		frame(() -> {
			assertEquals(15224, ps.particles.size());
			for (Particle q : ps.particles) {
				assertTrue(q.x >= -5 && q.x <= main.width + 5 && q.y >= -5 && q.y <= main.height + 5);
			}
			return null;
		});
	}

	@Test
	void job4Metaballs() throws Exception {
		ParticleSystem ps = (ParticleSystem) main.ps;
		int w = main.width;
		at(41500);
		// Parks the particle drawn last, so on top, on the brightest spot of the background image,
		Particle q = frame(() -> {
			int best = 0;
			for (int i = 0; i < ps.bg.pixels.length - 5 * w; i++)
				if (i % w < w - 5 && main.blue(ps.bg.pixels[i]) > main.blue(ps.bg.pixels[best]))
					best = i;
			Particle l = ps.particles.get(ps.particles.size() - 1);
			l.x = best % w;
			l.y = best / w;
			l.dx = l.dy = 0;
			l.size = 10;
			return l;
		});
		// and gives it a bright colour of its own there.
		frame(() -> q.b = 200 - q.bp);
		frame(() -> {
			int i = (int) (q.y + q.yp) * w + (int) (q.x + q.xp);
			ps.pg.loadPixels();
			assertTrue(main.blue(ps.bg.pixels[i]) > 40);
			assertTrue(main.blue(ps.pg.pixels[i]) < q.b + q.bp - 30);
			return null;
		});
	}

	@Test
	void job5Cube() throws Exception {
		ParticleSystem ps = (ParticleSystem) main.ps;
		at(105000);
		frames(25);
		frame(() -> {
			assertEquals(1, ps.bgc);
			assertEquals(ps.cubeShaker, ps.cubeJitter);
			assertEquals(main.color(1), ps.bg.pixels[0]);
			int lit = 0;
			for (int c : ps.bg.pixels)
				if (main.brightness(c) > 30)
					lit++;
			assertTrue(lit > 10000, "lit cube pixels: " + lit);
			return null;
		});
	}

	@Test
	void job6Text() throws Exception {
		TextEngine te = main.te;
		at(108000);
		int[] was = frame(() -> new int[] { te.title.x, te.credits.x, te.source.x, te.greets.x });
		Text t = te.greets;
		frame(() -> {
			assertArrayEquals(new int[] { was[0], was[1], was[2], was[3] - t.speed },
					new int[] { te.title.x, te.credits.x, te.source.x, t.x });
			int half = main.width / 2, glyph = 0;
			for (int i = 0; i < t.pg.pixels.length; i++) {
				int c = t.pg.pixels[i], x = i % main.width, y = i / main.width;
				int h = (x < half ? t.left : t.right).pixels[y * half + x % half];
				assertEquals(c < main.color(10) ? 0 : c, h);
				if (c == main.color(140, 140, 145))
					glyph++;
			}
			assertTrue(glyph > 0);
			return null;
		});
	}

	@Test
	void job7End() throws Exception {
		assertTrue(demo.waitFor(300, TimeUnit.SECONDS));
		assertEquals(0, demo.exitValue());
		assertTrue(System.currentTimeMillis() - launched >= 147000);
	}
}
