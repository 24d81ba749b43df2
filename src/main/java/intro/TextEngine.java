/*
 * Picks which scroller draws from demo time: title from 22 to 41 seconds, credits from 67 to 86,
 * source from 86 to 108 and greetings after 108. The bounds are strict, so at exactly 86000 ms
 * nothing draws. Field initialisers run after super() sets p, so each Text gets the parent.
 */
package intro;

import processing.core.PApplet;

public class TextEngine extends Effect {

	Text title = new Text(p, "               HYPERION", 11);
	Text credits = new Text(p,
			"              code :   zorbo           music :   Mel Vantor", 31);
	Text source = new Text(p,
			"                git@git.example:hyperion/hyperion.git",
			39);
	Text greets = new Text(
			p,
			"              Blue Fox Crew       Rantaworks      Boxhall       quillo      Morvane",
			42);

	TextEngine(PApplet parent) {
		super(parent);
	}

	@Override
	void draw(float demotime, boolean beat) {
		if (demotime > 22000f && demotime < 41000f) {
			title.draw(demotime,beat);
		}
		if(demotime > 67000f && demotime < 86000f) {
			credits.draw(demotime,beat);
		}
		if(demotime > 86000f && demotime < 108000f) {
			source.draw(demotime,beat);
		}
		if(demotime > 108000f) {
			greets.draw(demotime,beat);
		}

	}
}
