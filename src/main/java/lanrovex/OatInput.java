package lanrovex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Little-endian reader over a file. Each char is read as one byte.
 */
public class OatInput {

    private final File file;
    private final RandomAccessFile raf;
    private final byte[] intBuf = new byte[4];

    public OatInput(File file, RandomAccessFile raf) {
        this.file = file;
        this.raf = raf;
    }

    public long position() throws IOException {
        return raf.getFilePointer();
    }

    public void seek(long pos) throws IOException {
        raf.seek(pos);
    }

    public void readChars(char[] chars) throws IOException {
        byte[] b = new byte[chars.length];
        raf.readFully(b);
        for (int i = 0; i < b.length; i++) {
            chars[i] = (char) (b[i] & 0xff);
        }
    }

    public int readInt() throws IOException {
        raf.readFully(intBuf);
        return ByteBuffer.wrap(intBuf).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public int peekInt() throws IOException {
        long pos = position();
        int v = readInt();
        seek(pos);
        return v;
    }

    public void readBytes(byte[] b) throws IOException {
        raf.readFully(b);
    }

    public FileChannel getChannel() {
        return raf.getChannel();
    }

    public File getFile() {
        return file;
    }
}
