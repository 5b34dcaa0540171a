/*
 * Writes primitive values and fixed-width encoded strings to a file opened at construction,
 * keeping a running count of bytes written. Each write method converts its value through ByteUtil
 * and hands the bytes to the stream. It adds to bytesWritten only if the stream call returns
 * normally; any exception is swallowed, so a failed write leaves the count unchanged. An error
 * raised while opening is kept and thrown from closeStream, which callers must invoke last to
 * flush and close the file.
 */
package app.table;

import java.io.FileOutputStream;
import java.io.IOException;

public class BinaryFileWriter {

    private String fileName;
    private FileOutputStream stream;

    /**
     * Counts only bytes whose stream write returned normally, so after a failure it is less than
     * the sum of the requested lengths.
     */
    private int bytesWritten;

    /**
     * Set only when the constructor fails; any exception that is not an IOException is wrapped so
     * that closeStream can throw it as one.
     */
    private IOException openError;

    public BinaryFileWriter(String path) {
        bytesWritten = 0;
        stream = null;

        try {
            fileName = path;
            // If the file cannot be opened, stream stays null; later writes then fail silently and
            // closeStream throws the error that prevented opening.
            stream = new FileOutputStream(path);
        } catch (Exception e) {
            stream = null;
            openError = (e instanceof IOException) ? (IOException) e : new IOException(e);
        }
    }

    public final String getFileName() {
        return fileName;
    }

    public final void closeStream() throws IOException {
        // Reports the opening failure at close time, since the write methods gave no sign of it.
        if (stream == null && openError != null) {
            throw openError;
        }
        try {
            // Flushes before closing so buffered bytes reach the file; a failure in either call is
            // rethrown to the caller.
            stream.flush();
            stream.close();
        } catch (Exception e) {
            throw e;
        }
    }

    public final void write(byte value) {
        byte[] bytes = ByteUtil.byteToBytes(value);

        try {
            // Only the first byte of the converted array is written.
            stream.write(bytes, 0, 1);
            ++bytesWritten;
        } catch (Exception e) {
            ;
        }
    }

    public final void write(short value) {
        byte[] bytes = ByteUtil.shortToBytes(value);

        try {
            stream.write(bytes, 0, 2);
            bytesWritten += 2;
        } catch (Exception e) {
            ;
        }
    }

    public final void write(int value) {
        byte[] bytes = ByteUtil.intToBytes(value);

        try {
            stream.write(bytes, 0, 4);
            bytesWritten += 4;
        } catch (Exception e) {
            ;
        }
    }

    public final void write(String text, int length) {
        byte[] bytes = ByteUtil.toHwpTextBytes(text, length);

        try {
            stream.write(bytes, 0, length);
            bytesWritten += length;
        } catch (Exception e) {
            ;
        }
    }

    public final void writeSpacePadded(String text, int length) {
        byte[] bytes = ByteUtil.stringToPaddedBytes(text, length);
        // Forces the last byte of the field to a space (32). This line is outside the try, so a
        // length of 0 gives index -1 and the ArrayIndexOutOfBoundsException reaches the caller.
        bytes[length - 1] = 32;

        try {
            stream.write(bytes, 0, length);
            bytesWritten += length;
        } catch (Exception e) {
            ;
        }
    }

    public final void writeFixedString(String text, int length) {
        byte[] bytes = ByteUtil.stringToPaddedBytes(text, length);

        try {
            stream.write(bytes, 0, length);
            bytesWritten += length;
        } catch (Exception e) {
            ;
        }
    }

    public final void write(byte value, int length) {
        byte[] bytes = ByteUtil.fillBytes(value, length);

        try {
            stream.write(bytes, 0, length);
            bytesWritten += length;
        } catch (Exception e) {
            ;
        }
    }

    public final void writeBytes(byte[] bytes, int length) {
        try {
            stream.write(bytes, 0, length);
            bytesWritten += length;
        } catch (Exception e) {
            ;
        }
    }

    public final void writeHangulString(String text, int length) {
        byte[] bytes = ByteUtil.toHwpNameBytes(text, length);

        try {
            stream.write(bytes, 0, length);
            bytesWritten += length;
        } catch (Exception e) {
            ;
        }
    }

    public final void writeVariableString(String text, int length) {
        // Unlike the other string writers, this one writes the array's own length, so bytesWritten
        // may grow by a value other than length.
        byte[] bytes = ByteUtil.toHwpSymbolBytes(text, length);
        int byteCount = bytes.length;

        try {
            stream.write(bytes, 0, byteCount);
            bytesWritten += byteCount;
        } catch (Exception e) {
            ;
        }
    }

    public final void writeStringStripNulls(String text, int length) {
        try {
            byte[] bytes = ByteUtil.toHwpTextBytes(text, length);
            byte[] stripped = new byte[length];
            int count = 0;

            // Moves the non-zero bytes to the front and leaves the tail zero, so exactly length
            // bytes are still written; for example {65,0,66,0} with length 4 becomes {65,66,0,0}.
            for (int i = 0; i < length; i++) {
                if(bytes[i] != 0) {
                    stripped[count] = bytes[i];
                    ++count;
                }
            }

            stream.write(stripped, 0, length);
            bytesWritten += length;
        } catch (Exception e) {
            ;
        }
    }

    public final int getBytesWritten() {
        return bytesWritten;
    }
}
