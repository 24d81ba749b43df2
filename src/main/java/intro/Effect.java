/*
 * Base for timed effects that draw into the shared host sketch each frame.
 */
package intro;

import processing.core.PApplet;

public abstract class Effect {

	PApplet p;

	Effect(PApplet parent) {
		this.p = parent;
	}

	abstract void draw(float demotime,boolean beat);
}
