package http;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The binary form-download protocol of the form server: the request is the
 * url-encoded parameters; the reply is made of one-byte message types, 4-byte
 * big-endian lengths, strings as a length and UTF-8 bytes, and files as a
 * length and their bytes. The downloaded archive is zlib-deflated.
 */
public class RequestWriter {

	private RequestWriter() {}

	public static void writeRequest(OutputStream out, String request) throws IOException {
		out.write(request.getBytes());
		out.flush();
	}

	/**
	 * One byte (0-255), or -1 at the end of the stream.
	 */
	public static int read(InputStream in) throws IOException {
		return in.read();
	}

	public static int readInt(InputStream in) throws IOException {
		int b1 = in.read();
		int b2 = in.read();
		int b3 = in.read();
		int b4 = in.read();
		if ((b1 | b2 | b3 | b4) < 0) {
			throw new EOFException();
		}
		return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
	}

	public static String readString(InputStream in) throws IOException {
		byte[] bytes = new byte[readInt(in)];
		readFully(in, bytes);
		return new String(bytes, "UTF-8");
	}

	/**
	 * Inflates the downloaded archive into the file named fileName.
	 */
	public static void extractFile(File file, String fileName) throws IOException {
		InputStream in = new InflaterInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			OutputStream out = new FileOutputStream(fileName);
			try {
				byte[] buf = new byte[8192];
				int count;
				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Reads one file block (its length, then its bytes) into the file named fileName.
	 */
	public static void saveToFile(InputStream in, String fileName) throws IOException {
		byte[] bytes = new byte[readInt(in)];
		readFully(in, bytes);
		OutputStream out = new FileOutputStream(fileName);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	private static void readFully(InputStream in, byte[] bytes) throws IOException {
		int off = 0;
		while (off < bytes.length) {
			int count = in.read(bytes, off, bytes.length - off);
			if (count == -1) {
				throw new EOFException();
			}
			off += count;
		}
	}
}
