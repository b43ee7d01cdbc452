package alvirio;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes a document file in the format ReadWriteFile reads: the 28-byte header, the 20-byte
 * control info, one 16-byte control entry a page (offset and length), then the pages as JPEG.
 */
public class DocumentFile {

	public static File write(File file, BufferedImage... pages) throws IOException {
		ByteArrayOutputStream jpegs = new ByteArrayOutputStream();
		// The JPEGs go into one buffer first, so the total size can be written before any of them.
		long[] lengths = new long[pages.length];
		for (int i = 0; i < pages.length; i++) {
			int before = jpegs.size();
			ImageIO.write(pages[i], "jpg", jpegs);
			// A page's length is the number of bytes its JPEG added to the buffer.
			lengths[i] = jpegs.size() - before;
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// The header is 4 + 4 + 4 + 8 + 4 + 4 = 28 bytes.
			out.writeInt(28);
			out.writeInt(1);
			out.writeInt(28);
			// This is control info, then entries, then JPEGs: for two pages 20 + 32 + the JPEG
			// bytes.
			out.writeLong(20 + 16L * pages.length + jpegs.size());
			out.writeInt(pages.length);
			out.writeInt(16);
			out.write(new byte[20]);
			// Offsets count from the first JPEG byte, so page 1 is always at 0.
			long offset = 0;
			for (long length : lengths) {
				out.writeLong(offset);
				out.writeLong(length);
				offset += length;
			}
			jpegs.writeTo(out);
		}
		return file;
	}
}
