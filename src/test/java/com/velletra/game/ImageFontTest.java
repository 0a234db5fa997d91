/*
 * Checks ImageFont.wrap against a 150 px width with the manager's font: every line fits, joining
 * the lines with spaces restores the text, and each line is full.
 */
package com.velletra.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.velletra.game.Games.drawnWidth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The about text's base: wrap keeps every line within the given width, measured by what write draws. */
@RunWith(RobolectricTestRunner.class)
public class ImageFontTest {

	@Test
	public void wrapFillsLinesUpToTheWidthAndNoFurther() {
		ImageFont font = Games.manager(Games.launch()).imageFont;
		String text = "the quick brown fox jumps over the lazy dog again and again";
		String[] lines = font.wrap(text, 150);
		assertTrue(lines.length > 2);
		assertEquals(text, String.join(" ", lines));
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], drawnWidth(font, lines[i]) <= 150);
			if (i + 1 < lines.length) {
				// Adding the next line's first word must overflow 150 px, or wrap broke a line
				// earlier than it needed to.
				String longer = lines[i] + " " + lines[i + 1].split(" ")[0];
				assertTrue(longer, drawnWidth(font, longer) > 150);
			}
		}
	}
}
