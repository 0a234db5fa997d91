/*
 * Loads a glyph atlas and parses its font table line by line into a 256-slot glyph array indexed
 * by character code. That table is then used both to measure text and to copy each glyph's atlas
 * cell onto a canvas. wrap splits text into lines measured with the same advances that write uses
 * when it lays those lines out as one block, anchored at a point.
 */
package com.velletra.game;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap font: a glyph atlas and its table in AngelCode BMFont text form (the common lineHeight
 * and one char line per glyph). Each glyph cell includes the outline drawn round it.
 */
public class ImageFont {

	private static final String TAG = "ImageFont";

	// anchors, as the callers pass them: 20 top-left, 36 middle-left, 96 middle-centre. LEFT (4)
	// and TOP (16) are where the block goes unless these bits say otherwise.
	private static final int VCENTER = 32;
	private static final int HCENTER = 64;

	private final Bitmap atlas;
	/**
	 * Indexed by character code. Slots with no char line stay null, and ids outside 0..255 are
	 * skipped.
	 */
	private final Glyph[] glyphs = new Glyph[256];
	/**
	 * Stays 0 when the table has no common line, and then every line is drawn at the same top.
	 */
	private int lineHeight;
	private final int outline;
	private final Rect dst = new Rect();

	private static class Glyph {
		final Rect src = new Rect();
		int xoffset;
		int yoffset;
		int advance;
	}

	public ImageFont(Activity activity, Resources resources, int fontBitmapId, int fntRawId, int outline) {
		this.outline = outline;
		atlas = BitmapFactory.decodeResource(resources, fontBitmapId);
		try {
			// An IOException ends reading and is only logged, so glyphs parsed before it are kept.
			BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(fntRawId), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					readLine(line.trim());
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Failed to read font table", e);
		}
	}

	private void readLine(String line) {
		// Fields after the tag are key=value tokens, looked up by key, so their order in the line
		// does not matter.
		String[] fields = line.split("\\s+");
		if (fields[0].equals("common")) {
			lineHeight = value(fields, "lineHeight");
		} else if (fields[0].equals("char")) {
			int id = value(fields, "id");
			if (id < 0 || id >= glyphs.length) {
				return;
			}
			Glyph g = new Glyph();
			int x = value(fields, "x");
			int y = value(fields, "y");
			g.src.set(x, y, x + value(fields, "width"), y + value(fields, "height"));
			g.xoffset = value(fields, "xoffset");
			g.yoffset = value(fields, "yoffset");
			// The outline widens every cell by one outline on each side. Stepping without it lets
			// neighbouring outlines overlap instead of spreading the letters.
			g.advance = value(fields, "xadvance") - 2 * outline;
			// A later char line with the same id replaces this glyph. With xadvance 20 and outline
			// 2, the pen steps 16.
			glyphs[id] = g;
		}
	}

	/**
	 * A missing key reads as 0, so a char line without width or height gets an empty cell.
	 * Non-numeric text throws NumberFormatException out of the constructor.
	 */
	private static int value(String[] fields, String key) {
		String prefix = key + "=";
		for (String field : fields) {
			if (field.startsWith(prefix)) {
				return Integer.parseInt(field.substring(prefix.length()));
			}
		}
		return 0;
	}

	/**
	 * Unknown characters take the space's advance and draw nothing.
	 */
	private Glyph glyph(char ch) {
		// Codes of 256 and above fall back too. Without a space entry this returns null, and
		// callers skip the character.
		Glyph g = ch < glyphs.length ? glyphs[ch] : null;
		return g != null ? g : glyphs[' '];
	}

	private int width(String text, int letterSpacing) {
		// Sums advance plus letterSpacing per character: two glyphs of advance 16 with spacing 2
		// measure 36.
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			Glyph g = glyph(text.charAt(i));
			if (g != null) {
				w += g.advance + letterSpacing;
			}
		}
		return w;
	}

	/**
	 * Breaks text at spaces (and at line breaks) into lines no wider than maxWidth. A single word
	 * wider than maxWidth gets a line of its own.
	 */
	public String[] wrap(String text, int maxWidth) {
		List<String> lines = new ArrayList<String>();
		// Each line break starts a new line, and a blank line between paragraphs yields an empty
		// entry. Words split on runs of spaces, so repeated spaces collapse to one.
		for (String paragraph : text.split("\n")) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.trim().split(" +")) {
				// A word is measured together with its joining space, and if that crosses maxWidth
				// the current line is closed first. The length check puts an over-wide first word
				// on its own line rather than emitting an empty one.
				if (line.length() > 0 && width(line + " " + word, 0) > maxWidth) {
					lines.add(line.toString());
					line.setLength(0);
				}
				if (line.length() > 0) {
					line.append(' ');
				}
				line.append(word);
			}
			lines.add(line.toString());
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Draws the lines as one block placed at x,y by its anchor (TOP or VCENTER with LEFT or
	 * HCENTER; HCENTER centres each line on x). lineSpacing and letterSpacing are extra pixels.
	 */
	public void write(Canvas c, String[] lines, int x, int y, int anchor, int lineSpacing, int letterSpacing) {
		int top = y;
		if ((anchor & VCENTER) != 0) {
			// The block is n lines plus n-1 gaps high: 3 lines of lineHeight 30 with spacing 4
			// give 98, so top is y - 49.
			top = y - (lines.length * (lineHeight + lineSpacing) - lineSpacing) / 2;
		}
		for (String line : lines) {
			int penX = x;
			if ((anchor & HCENTER) != 0) {
				// Integer halving: a 101 px line starts 50 px left of x.
				penX = x - width(line, letterSpacing) / 2;
			}
			for (int i = 0; i < line.length(); i++) {
				Glyph g = glyph(line.charAt(i));
				if (g == null) {
					continue;
				}
				// Zero-width cells, such as a space, only move the pen.
				if (g.src.width() > 0) {
					dst.set(penX + g.xoffset, top + g.yoffset, penX + g.xoffset + g.src.width(), top + g.yoffset + g.src.height());
					c.drawBitmap(atlas, g.src, dst, null);
				}
				penX += g.advance + letterSpacing;
			}
			top += lineHeight + lineSpacing;
		}
	}
}
