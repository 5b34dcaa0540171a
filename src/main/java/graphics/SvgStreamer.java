package graphics;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes an SVG page drawn on a ChartGraphics to a stream. */
public class SvgStreamer {

	/** Writes the SVG text as UTF-8; the stream stays open for its owner. */
	public static void write(OutputStream out, String svg) throws IOException {
		out.write(svg.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/**
	 * Sends the page to the viewer socket and closes it, as the other streaming branches of
	 * UrfExporter2 do: only the first page goes to the socket.
	 */
	public static void send(OutputStream socket, byte[] data) {
		try {
			socket.write(data, 0, data.length);
		} catch (Exception e) {
		} finally {
			try {
				socket.flush();
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
