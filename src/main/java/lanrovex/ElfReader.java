package lanrovex;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the ELF header and section headers of a little-endian 32- or 64-bit ELF file, naming each
 * section from the section-name string table.
 */
public class ElfReader implements Closeable {

    public static class ElfSection {
        final String name;
        final long offset;
        final long size;

        ElfSection(String name, long offset, long size) {
            this.name = name;
            this.offset = offset;
            this.size = size;
        }

        public long getOffset() {
            return offset;
        }
    }

    private final RandomAccessFile raf;
    private final OatInput input;
    private final ElfSection[] sections;

    public ElfReader(File file) throws IOException {
        raf = new RandomAccessFile(file, "r");
        input = new OatInput(file, raf);
        try {
            sections = readSections();
        } catch (IOException | RuntimeException e) {
            raf.close();
            throw e;
        }
    }

    private ElfSection[] readSections() throws IOException {
        byte[] ident = new byte[16];
        input.readBytes(ident);
        if (ident[0] != 0x7f || ident[1] != 'E' || ident[2] != 'L' || ident[3] != 'F') {
            throw new IOException("Invalid elf magic");
        }
        boolean is64 = ident[4] == 2;
        if (ident[5] != 1) {
            throw new IOException("Not a little-endian elf");
        }
        long shoff;
        int shentsize;
        int shnum;
        int shstrndx;
        if (is64) {
            input.seek(0x28);
            shoff = readLong();
            input.seek(0x3a);
        } else {
            input.seek(0x20);
            shoff = input.readInt() & 0xffffffffL;
            input.seek(0x2e);
        }
        int v = input.readInt();
        shentsize = v & 0xffff;
        shnum = v >>> 16;
        shstrndx = readShort();

        long[] nameOffs = new long[shnum];
        long[] offsets = new long[shnum];
        long[] sizes = new long[shnum];
        for (int i = 0; i < shnum; i++) {
            input.seek(shoff + (long) i * shentsize);
            nameOffs[i] = input.readInt() & 0xffffffffL;
            if (is64) {
                input.seek(shoff + (long) i * shentsize + 0x18);
                offsets[i] = readLong();
                sizes[i] = readLong();
            } else {
                input.seek(shoff + (long) i * shentsize + 0x10);
                offsets[i] = input.readInt() & 0xffffffffL;
                sizes[i] = input.readInt() & 0xffffffffL;
            }
        }

        ElfSection[] result = new ElfSection[shnum];
        for (int i = 0; i < shnum; i++) {
            String name = "";
            if (shstrndx < shnum) {
                name = readString(offsets[shstrndx] + nameOffs[i]);
            }
            result[i] = new ElfSection(name, offsets[i], sizes[i]);
        }
        return result;
    }

    private long readLong() throws IOException {
        long lo = input.readInt() & 0xffffffffL;
        long hi = input.readInt() & 0xffffffffL;
        return lo | (hi << 32);
    }

    private int readShort() throws IOException {
        byte[] b = new byte[2];
        input.readBytes(b);
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8);
    }

    private String readString(long pos) throws IOException {
        input.seek(pos);
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = raf.read()) > 0) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    public OatInput getInput() {
        return input;
    }

    public ElfSection findSection(String name) {
        for (ElfSection s : sections) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }
}
