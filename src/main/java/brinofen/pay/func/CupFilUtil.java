/*
 * Converts between Base64 text and bytes, and between raw bytes and zlib-wrapped deflate data, all
 * in memory. Data passed through compress and then base64 comes back by calling decode64 and then
 * decompress.
 */
package brinofen.pay.func;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CupFilUtil {

	public static byte[] decode64(String text) {
		return Base64.getDecoder().decode(text);
	}

	public static String base64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Each deflate call fills at most 1024 bytes, so looping until finished drains output of
		// any size. Empty input still yields a short zlib stream with a header and a checksum.
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!inflater.finished()) {
			int n = inflater.inflate(buf);
			// Zero output while the inflater wants more input or a preset dictionary means the
			// data is cut short or needs a dictionary. Without this check, such input, an empty
			// array included, would loop forever; corrupt data throws from inflate itself.
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				throw new DataFormatException("incomplete zlib data");
			}
			out.write(buf, 0, n);
		}
		inflater.end();
		return out.toByteArray();
	}
}
