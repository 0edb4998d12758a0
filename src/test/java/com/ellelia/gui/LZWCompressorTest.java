/*
 * Builds a whole GIF89a file byte by byte around the encoder classes under test, decodes it with
 * ImageIO and compares every pixel against the palette it was written with. gif writes the header,
 * logical screen descriptor, global colour table, a graphic control extension, the image
 * descriptor, the LZW data and the trailer. check reads the file back.
 */
package com.ellelia.gui;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The GIF encoder pieces write an image that a GIF reader decodes to the same pixels: the LZW
 * codes (with their table restarts on a large noisy image) packed into data blocks, the words,
 * the bit sizes and the graphic control extension.
 */
public class LZWCompressorTest {

	/**
	 * Palette entry i is red i, green 255-i and blue 7i mod 256; for example, i=3 gives 0x03FC15.
	 */
	static int rgb(int i) {
		return (i << 16) | ((255 - i) << 8) | ((i * 7) & 255);
	}

	static byte[] gif(int w, int h, int colors, byte[] pixels) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// GIF needs a minimum code size of at least 2; the same value sizes the colour table and
		// is written before the LZW data.
		int bits = Math.max(2, BitUtils.BitsNeeded(colors));
		BitUtils.WriteString(out, "GIF89a");
		BitUtils.WriteWord(out, (short) w);
		BitUtils.WriteWord(out, (short) h);
		// Packed field: the high bit turns on a global colour table, the next three bits give the
		// colour resolution (bits-1), and the low three give the table size as 2^bits entries.
		out.write(0x80 | ((bits - 1) << 4) | (bits - 1));
		// Background colour index and pixel aspect ratio, both 0.
		out.write(0);
		out.write(0);
		// The table must hold exactly 2^bits entries to match the size field.
		for (int i = 0; i < (1 << bits); i++) {
			out.write(rgb(i) >> 16);
			out.write((rgb(i) >> 8) & 255);
			out.write(rgb(i) & 255);
		}
		GraphicControlExtension gce = new GraphicControlExtension();
		gce.SetDisposalMethod((byte) GraphicControlExtension.NoDisposal);
		gce.Write(out);
		// 0x2C starts the image descriptor: origin 0,0, the full width and height, then a 0 flags
		// byte for no local colour table and no interlace.
		out.write(0x2C);
		BitUtils.WriteWord(out, (short) 0);
		BitUtils.WriteWord(out, (short) 0);
		BitUtils.WriteWord(out, (short) w);
		BitUtils.WriteWord(out, (short) h);
		out.write(0);
		out.write(bits);
		LZWCompressor.LZWCompress(out, bits, pixels);
		// A zero-length block ends the image data, and 0x3B is the GIF trailer.
		out.write(0);
		out.write(0x3B);
		return out.toByteArray();
	}

	static void check(int w, int h, int colors, byte[] pixels) throws Exception {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(gif(w, h, colors, pixels)));
		assertEquals(w, img.getWidth());
		assertEquals(h, img.getHeight());
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				assertEquals("pixel " + x + "," + y, rgb(pixels[y * w + x] & 255), img.getRGB(x, y) & 0xffffff);
	}

	@Test
	public void encodesImagesAGifReaderDecodes() throws Exception {
		byte[] stripes = new byte[40 * 30];
		// Row index plus 10-pixel column band, mod 4; for example, x=25, y=2 gives (2+2)%4 = 0.
		for (int i = 0; i < stripes.length; i++) stripes[i] = (byte) ((i / 40 + i % 40 / 10) % 4);
		check(40, 30, 4, stripes);

		byte[] noise = new byte[200 * 150];
		// A fixed seed gives the same noisy 30000-pixel image on every run.
		new Random(1).nextBytes(noise);
		check(200, 150, 256, noise);
	}
}
