/*
 * Runs the demo window. Setup starts the soundtrack and records a start time, then each frame
 * clears to black and draws the particle layer and then the text layer over it, passing elapsed
 * milliseconds and a beat flag that is always false.
 */
package intro;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;

public class Main extends PApplet {

	Effect ps;
	TextEngine te;
	Minim minim;
	AudioPlayer song;
	float start;
	int fade = 0;

	public void settings() {
		size(1024, 768, P3D);
		smooth();
	}

	public void setup() {
		ps = new ParticleSystem(this);
		te = new TextEngine(this);
		frameRate(60);
		minim = new Minim(this);
		song = minim.loadFile("somnia_demo-mix.mp3",2048);
		song.play();
		start = millis();
	}

	public void draw() {
		background(0);
		ps.draw(millis() - start,false);
		te.draw(millis() - start,false);
		// Compares raw millis(), not time since start, so the 147 second cutoff also counts setup
		// time.
		if(millis() > 147000) {
			this.stop();
		}
	}

	public void stop() {
		song.close();
		minim.stop();
		super.stop();
		super.exit();
	}
	
	public static void main(String[] args) {
		PApplet.main(new String[] { "--present", "intro.Main" });
		
	}

}
