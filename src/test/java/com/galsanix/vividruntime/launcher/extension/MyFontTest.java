/*
 * Tests MyFont's measuring and rendering of text with Robolectric's native graphics, so real
 * glyphs are drawn. drawString returns ARGB pixels for a width-by-height buffer, renderText
 * returns one alpha byte per pixel and writes the size it used back into its parameters, and
 * getWidth measures. The tests check that ink stays within the measured width, how empty and null
 * text behave, and that a cut-off line leaves the lines after it unchanged.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.galsanix.vividruntime.launcher.LauncherStarter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFontTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MyFont font;

	@Before
	public void startLauncher() throws Exception {
		font = LauncherStarter.engine(LauncherStarter.start(tmp.newFolder("root")).get(), MyFont.class);
	}

	@Test
	public void textIsDrawnIntoTheEngineBufferAndMeasured() {
		int width = font.getWidth("Ag", new int[] { 0, 0, 20 });
		assertTrue(width < font.getWidth("AgAgAg", new int[] { 0, 0, 20 }));

		// 100x30, stride 100, opaque black, type 0, no attributes, size 20, overflow width 100
		int[] pixels = font.drawString("Ag", new int[] { 100, 30, 100, 0xFF000000, 0, 0, 20, 100 });
		// The buffer holds height times stride entries: 30 x 100 = 3000.
		assertEquals(100 * 30, pixels.length);
		int inked = 0;
		for (int y = 0; y < 30; y++) {
			for (int x = 0; x < 100; x++) {
				if (pixels[y * 100 + x] != 0) {
					inked++;
					// Ink past the width getWidth gave for "Ag" would mean measuring and drawing
					// disagree.
					assertTrue("ink at x=" + x + " beyond the text's width " + width, x <= width);
				}
			}
		}
		assertTrue(inked > 0);

		// renderText: size 20, weight 0, sans serif, no attributes, 80x30 wanted
		int[] param = { 20, 0, 0, 0, 80, 30 };
		byte[] alpha = font.renderText("Ag", param);
		// The wanted 80 x 30 size comes back unchanged in param[4] and param[5], and the buffer
		// has 2400 bytes.
		assertEquals(80, param[4]);
		assertEquals(30, param[5]);
		assertEquals(80 * 30, alpha.length);
		assertTrue(count(alpha) > 0);
	}

	@Test
	public void emptyAndNullText() {
		// An empty string measures the smallest width, 1, and renders a clear buffer.
		assertEquals(1, font.getWidth("", new int[] { 0, 0, 20 }));
		byte[] alpha = font.renderText("", new int[] { 20, 0, 0, 0, 40, 30 });
		assertEquals(0, count(alpha));
		// renderText catches the failure of a null string and gives no pixels.
		assertNull(font.renderText(null, new int[] { 20, 0, 0, 0, 40, 30 }));
	}

	@Test
	public void linesAfterACutLineKeepTheirType() {
		// monospace, cut off at 60: the second line is drawn alike after a cut first line
		byte[] cut = font.renderText("WWWWWWWWWW\nii", new int[] { 20, 0, 1, 8, 60, 60 }).clone();
		byte[] fits = font.renderText("W\nii", new int[] { 20, 0, 1, 8, 60, 60 });
		// With a 60 x 60 buffer, bytes 1800 to 3599 are rows 30 to 59, the second line's band, so
		// matching them shows the cut first line did not change the second.
		assertArrayEquals(java.util.Arrays.copyOfRange(fits, 1800, 3600),
				java.util.Arrays.copyOfRange(cut, 1800, 3600));
	}

	/**
	 * Counts the non-zero alpha bytes, the pixels with any ink.
	 */
	private static int count(byte[] alpha) {
		int n = 0;
		for (byte b : alpha) {
			if (b != 0) {
				n++;
			}
		}
		return n;
	}
}
