package app.table;

/**
 * 바이트 변환 유틸리티 클래스입니다.
 */
public class ByteUtil {
	/**
	 * 바이트 1개로 byte[]배열을 만들어 줍니다.
	 * @param value
	 * @return
	 */
	public final static byte[] byteToBytes(byte value) {
		byte[] bytes = new byte[1];
		bytes[0] = value;
		
		return bytes;
	}

	/**
	 * short 값을 하위 바이트부터 2 Bytes 배열로 만듭니다.
	 * @param value
	 * @return byte[]
	 */
	public final static byte[] shortToBytes(short value) {
		byte[] bytes = new byte[2];
		
		// Little-endian: low byte first. Example: 0x1234 gives {0x34, 0x12}.
		bytes[0] = (byte)(value & 0xff);
		bytes[1] = (byte)((value & 0xff00) >> 8);
		
		return bytes;
	}

	/**
	 * 4 Bytes의 WORD형을 만든다. 
	 * @param value
	 * @return byte[]
	 */
	public final static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];
		
		int someInt = value & 0xffff;
		// Splits into two 16-bit halves, each written low byte first, so the full int comes out
		// little-endian.
		int someInt2 = (value & ~0xffff) >> 16;
		
		bytes[0] = (byte)(someInt & 0xff);
		bytes[1] = (byte)((someInt & 0xff00) >> 8);
		
		bytes[2] = (byte)(someInt2 & 0xff);
		bytes[3] = (byte)((someInt2 & 0xff00) >> 8);
		
		return bytes;
	}

	/**
	 * n만큼의 길이를 가진 바이트 배열을 만듭니다.
	 * @param value
	 * @param n
	 * @return byte[]
	 */
	public final static byte[] fillBytes(byte value, int n) {
		byte[] bytes = new byte[n];
		for (int i = 0; i < n; ++i)
			bytes[i] = value;
		
		return bytes;
	}

	/**
	 * 문자열을 바이트로 변환 후 n길이에 맞춰 0을 채운 바이트 배열을 만듭니다.
	 * 문자열이 n보다 길면 0으로만 채운 배열을 돌려줍니다.
	 * @param value
	 * @param n
	 * @return byte[]
	 */
	public final static byte[] stringToPaddedBytes(String value, int n) {
		byte[] valueBytes = new byte[0];
		
		try {
			// If MS949 encoding fails the value counts as empty and the result is all zeros.
			valueBytes = value.getBytes("MS949");
		} catch (Exception e) {}
		
		int arrayLength = valueBytes.length;
		
		byte[] bytes = new byte[n];
		
		// Too long a string is dropped, not cut: an all-zero array of length n is returned.
		if (arrayLength > n) {
			System.out.println("문자열의 길이가 너무 깁니다.");
			return bytes;
		}

		for (int i = 0; i < arrayLength; ++i)
			bytes[i] = valueBytes[i];
		
		return bytes;
	}

	public final static byte[] toHwpTextBytes(String value, int n) {
		byte[] bytes = new byte[n];
		
		if (value.length() * 2 > n) {
			System.out.println("문자열의 길이가 너무 깁니다.");
			return bytes;
		}
		
		HangulConverter.encodeIntoBuffer(value, bytes, n);
		
		return bytes;
	}

	public final static byte[] toHwpNameBytes(String value, int n) {
		byte[] bytes = new byte[n];
		
		HangulConverter.copyEncodedBytes(value, bytes, n);
		
		return bytes;
	}

	public final static byte[] toHwpSymbolBytes(String value, int n) {
		byte[] bytes = new byte[n];
		HangulConverter.copyEncodedBytesAlt(value, bytes, n);
		
		return bytes;
	}

	/**
	 * 문자열의 길이를 돌려줍니다.
	 * @param value
	 * @return int
	 */
	public final static int charCount(String value) {
		return value.length();
	}
}
