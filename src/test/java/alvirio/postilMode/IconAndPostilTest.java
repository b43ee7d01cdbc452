/*
 * Tests IconAndPostil's painting on a 40x40 white page, where red lines on rows 10, 20 and 30 each
 * stand for one source of strokes. seePostil paints into a fresh image, and rows reports which
 * lines appear. This makes it possible to check which saved postils, new strokes or cleared
 * strokes reach the image.
 */
package alvirio.postilMode;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.Test;

public class IconAndPostilTest {

	private static final int TYPE = BufferedImage.TYPE_INT_RGB;

	private static Brushstroke line(int y) {
		return new Brushstroke(Color.red, 3f, new Point[] {new Point(0, y), new Point(39, y)});
	}

	private static ImageIcon white() {
		BufferedImage white = new BufferedImage(40, 40, TYPE);
		Graphics g = white.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 40, 40);
		return new ImageIcon(white);
	}

	/** Which of the rows 10, 20 and 30 show a red line over the white page. */
	private static List<Boolean> rows(BufferedImage image) {
		List<Boolean> rows = new ArrayList<>();
		for (int y = 10; y <= 30; y += 10)
			rows.add(image.getRGB(20, y) != Color.white.getRGB());
		return rows;
	}

	@Test
	public void seePostilPaintsThePageTheNewStrokesAndTheChosenSaves() {
		Postil[] saved = {null, new Postil(1, 1, new Brushstroke[] {line(10)}), new Postil(1, 2, new Brushstroke[] {line(20)})};
		IconAndPostil page = new IconAndPostil(white(), 1, 3, saved);
		page.getCurrentPostil().addEndBrushstroke(line(30));

		// Per the three assertions, a choice of {0} paints only the new strokes, {-1} paints every
		// saved and new stroke, and {2} paints saved entry 2 plus the new strokes.
		assertEquals(List.of(false, false, true), rows(page.seePostil(new BufferedImage(40, 40, TYPE), new int[] {0})));
		assertEquals(List.of(true, true, true), rows(page.seePostil(new BufferedImage(40, 40, TYPE), new int[] {-1})));
		assertEquals(List.of(false, true, true), rows(page.seePostil(new BufferedImage(40, 40, TYPE), new int[] {2})));
	}

	@Test
	public void aSavedPostilStaysAsSavedWhenTheCurrentOneGrowsOrIsCleared() {
		// A null saved array is accepted, and the page then starts with only an empty current
		// postil.
		IconAndPostil page = new IconAndPostil(white(), 1, 1, null);
		page.getCurrentPostil().addEndBrushstroke(line(10));
		page.saveCurrenPostil();
		page.getCurrentPostil().addEndBrushstroke(line(20));
		BufferedImage image = page.seePostil(new BufferedImage(40, 40, TYPE), new int[] {-1});
		// The line added after saving still shows, together with the saved one.
		assertEquals(List.of(true, true, false), rows(image));
		// the cleared strokes leave the image too
		assertEquals(List.of(true, false, false), rows(page.removeCurrentPostil(image, 1)));
	}

	@Test
	public void aSavedPostilWithoutStrokesPaintsNothing() {
		// An empty stroke array is painted without failing and adds no line.
		IconAndPostil page = new IconAndPostil(white(), 2, 2, new Postil[] {null, new Postil(2, 1, new Brushstroke[0])});
		assertEquals(List.of(false, false, false), rows(page.seePostil(new BufferedImage(40, 40, TYPE), new int[] {-1})));
	}
}
