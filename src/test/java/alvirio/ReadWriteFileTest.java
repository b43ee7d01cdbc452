/*
 * Tests ReadWriteFile against two-page documents that DocumentFile writes into a temporary folder.
 * The main test opens a file read-write, appends two records with addPostilToFile, closes it, then
 * reopens it read-only and reads the pages and records back by 1-based index. The other tests
 * check that indexes out of range give null or zero, and that a record or page entry whose stored
 * counts or offsets are overwritten with impossible values gives null.
 */
package alvirio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import alvirio.postilMode.Brushstroke;
import alvirio.postilMode.Postil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadWriteFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Two pages: 40x30 black, then 60x20 white. */
	private File document() throws IOException {
		// The second page is filled white so each page can be told apart by a pixel, because the
		// first page keeps the all-black pixels of a new TYPE_INT_RGB image.
		BufferedImage second = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = second.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 60, 20);
		return DocumentFile.write(folder.newFile(), new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), second);
	}

	/**
	 * Wraps one green stroke of thickness 2.5 through the given points in a one-element Postil
	 * array, with the given page and user index.
	 */
	private static Postil[] stroke(int page, int userIndex, Point... points) {
		return new Postil[] {new Postil(page, userIndex, new Brushstroke[] {new Brushstroke(Color.green, 2.5f, points)})};
	}

	/**
	 * Decodes the JPEG bytes that getBasicImgData returns for a 1-based page index back into an
	 * image.
	 */
	private static BufferedImage page(ReadWriteFile file, int index) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(file.getBasicImgData(index)));
	}

	@Test
	public void readsEachPageAndTheRecordsAppendedInOrder() throws IOException {
		File file = document();
		ReadWriteFile rw = new ReadWriteFile(file.getPath(), "rw");
		assertEquals(2, rw.getBasicImgNum());
		rw.addPostilToFile(1, "甲", 0, 1000L, stroke(2, 1, new Point(1, 2), new Point(3, 4)));
		rw.addPostilToFile(22, "乙乙", 1, 2000L, stroke(1, 2, new Point(5, 6)));
		rw.close();

		ReadWriteFile read = new ReadWriteFile(file.getPath(), "r");
		BufferedImage pageOne = page(read, 1), pageTwo = page(read, 2);
		// The & 0xff keeps the blue channel, and flat black and white pages are expected to decode
		// to exactly 0 and 255.
		assertEquals(List.of(40, 30, 0), List.of(pageOne.getWidth(), pageOne.getHeight(), pageOne.getRGB(20, 15) & 0xff));
		assertEquals(List.of(60, 20, 255), List.of(pageTwo.getWidth(), pageTwo.getHeight(), pageTwo.getRGB(30, 10) & 0xff));
		assertEquals(2, read.getPostilNum());
		assertEquals(List.of("甲", 1, 0, 1000L), List.of(read.getPostilName(1), read.getPostilID(1), read.getPostilPopedom(1), read.getPostilTime(1)));
		assertEquals(List.of("乙乙", 22, 1, 2000L), List.of(read.getPostilName(2), read.getPostilID(2), read.getPostilPopedom(2), read.getPostilTime(2)));
		Postil first = read.getPostilData(1)[0], second = read.getPostilData(2)[0];
		// A Postil's page and user index come back as stored, separately from the ID of the record
		// that holds it.
		assertEquals(List.of(2, 1, 1, 2), List.of(first.getPageID(), first.getUserIndex(), second.getPageID(), second.getUserIndex()));
		Brushstroke stroke = first.getBrushstrocks()[0];
		assertArrayEquals(new Point[] {new Point(1, 2), new Point(3, 4)}, stroke.toPointArray());
		assertEquals(List.of(Color.green, 2.5f), List.of(stroke.getPenColor(), stroke.getPenThickness()));
		assertArrayEquals(new Point[] {new Point(5, 6)}, second.getBrushstrocks()[0].toPointArray());
		read.close();
	}

	@Test
	public void indexesOutOfRangeGiveNullOrZero() throws IOException {
		ReadWriteFile rw = new ReadWriteFile(document().getPath(), "rw");
		rw.addPostilToFile(1, "甲", 0, 1000L, stroke(1, 1, new Point(1, 2)));
		// These reads go through the still-open read-write handle: the file has two pages and one
		// record, so page 3 and records 0 and 2 are out of range.
		assertNull(rw.getBasicImgData(3));
		assertNull(rw.getPostilData(0));
		assertNull(rw.getPostilData(2));
		assertNull(rw.getPostilName(2));
		assertEquals(List.of(0, 0, 0L), List.of(rw.getPostilID(2), rw.getPostilPopedom(0), rw.getPostilTime(2)));
		rw.close();
	}

	@Test
	public void corruptCountsAndImageEntriesPastTheFileGiveNull() throws IOException {
		File file = document();
		ReadWriteFile rw = new ReadWriteFile(file.getPath(), "rw");
		rw.addPostilToFile(1, "甲", 0, 1000L, stroke(1, 1, new Point(1, 2)));
		rw.close();
		// the record: a 113-byte control block, the postil count, one postil, one stroke, one point
		long record = file.length() - (113 + 4 + 12 + 12 + 32);
		try (RandomAccessFile raw = new RandomAccessFile(file, "rw")) {
			// The test expects a 0xFF byte at offset 12 of the control block to make
			// getPostilName(1) return null.
			raw.seek(record + 12);
			raw.writeByte(-1);
			raw.seek(record + 113);
			// This overwrites the postil count that follows the control block, and
			// getPostilData(1) must then return null.
			raw.writeInt(Integer.MAX_VALUE);
			// page 1's length, then page 2's offset, run past the end of the file
			raw.seek(28 + 20 + 8);
			// The control entries start at 28 + 20 = 48, with each one an 8-byte offset then an
			// 8-byte length, so 56 holds page 1's length and 64 holds page 2's offset.
			raw.writeLong(file.length());
			raw.seek(28 + 20 + 16);
			raw.writeLong(file.length());
		}
		ReadWriteFile read = new ReadWriteFile(file.getPath(), "r");
		assertNull(read.getPostilName(1));
		assertNull(read.getPostilData(1));
		assertNull(read.getBasicImgData(1));
		assertNull(read.getBasicImgData(2));
		read.close();
	}
}
