/*
 * Parses an oat header, then one OatDexEntry and one OatDexSection per dex, all from a single
 * OatInput whose position the constructor moves back and forth. Each dex section records where its
 * dex starts and its header. extractDex copies fileSize bytes from that start into a file, then
 * recomputes the SHA-1 signature and the Adler-32 checksum in the copy and rewrites it. The
 * signature is patched before the checksum because the checksum covers bytes 12 onward, which
 * include the signature at bytes 12 to 31.
 */
package lanrovex;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Adler32;

public class OatFile {

    final public OatHeader header;
    final public OatDexEntry[] oatDexes;
    final public OatDexSection[] dexSections;
    final public File f;

    /**
     * Stream offset where the oat data begins. Each OatDexEntry.dexOffset is added to it to find
     * that entry's dex.
     */
    final public long position;


    public static class OatHeader {
        final char[] magic = new char[4];
        final char[] version = new char[4];
        /**
         * Replaced in the constructor by the value parsed from the four version characters. It
         * decides which optional fields are read here, in OatDexEntry and in the OatFile
         * constructor.
         */
        int oatVersion = 64;
        final int checksum;
        final int instructionSet;
        final int instructionSetFeatures;
        final int dexFileCount;
        /**
         * Read only for version 127 and above, otherwise 0. When positive, the constructor seeks
         * to the header start plus this value, so it acts as the byte length of the whole header.
         */
        int keyValueStoreSize;
        final int executableOffset;
        final int interpreterBridgeOffset;
        final int jniDlsymLookupOffset;
        final int quickGenericJniTrampolineOffset;
        int quickImtConflictTrampolineOffset;
        int quickResolutionTrampolineOffset;
        int quickToInterpreterBridgeOffset;

        final int imagePatchDelta;
        final int imageChecksum;
        final int imageFileLocationOffset;
        final int imageFileLocationSize;
        final int imagesOffset;
        final int imagesSize;
        final int oatDataOffset;

        final int keyValueStoreLength;

        final char[] keyValueStore;

        public OatHeader(OatInput input) throws IOException {
            long start = input.position();
            input.readChars(magic);
            // Only the first three magic characters are checked; the fourth may be anything.
            if (magic[0] != 'o' || magic[1] != 'a' || magic[2] != 't') {
                throw new IllegalArgumentException("Invalid art magic");
            }

            input.readChars(version);
            oatVersion = OatUtils.parseVersion(new String(version));
            checksum = input.readInt();
            instructionSet = input.readInt();
            instructionSetFeatures = input.readInt();
            dexFileCount = input.readInt();
            // Every readInt consumes four bytes in a fixed order. If a version test reads one
            // field too many or too few, every later field shifts.
            if (oatVersion >= 127) {
                keyValueStoreSize = input.readInt();
            } else {
                keyValueStoreSize = 0;
            }
            executableOffset = input.readInt();
            interpreterBridgeOffset = input.readInt();
            jniDlsymLookupOffset = input.readInt();
            quickGenericJniTrampolineOffset = input.readInt();
            // The three trampoline offsets exist only below version 52. Otherwise they keep their
            // default of 0.
            if (oatVersion < 52) {
                quickImtConflictTrampolineOffset = input.readInt();
                quickResolutionTrampolineOffset = input.readInt();
                quickToInterpreterBridgeOffset = input.readInt();
            }
            imagePatchDelta = input.readInt();
            imageChecksum = input.readInt();
            imageFileLocationOffset = input.readInt();
            imageFileLocationSize = input.readInt();

            imagesOffset = input.readInt();
            imagesSize = input.readInt();
            oatDataOffset = input.readInt();
            keyValueStoreLength = input.readInt();

            // A negative keyValueStoreLength makes this allocation throw
            // NegativeArraySizeException.
            keyValueStore = new char[keyValueStoreLength];
            input.readChars(keyValueStore);

            if (keyValueStoreSize > 0) {
                // This replaces wherever the reads left the stream, so the first dex entry is read
                // from the header end given by keyValueStoreSize.
                input.seek(start + keyValueStoreSize);
            }
        }
    }

    public static class OatDexEntry {

        /**
         * Relative to OatFile.position, not an absolute stream offset.
         */
        final int dexOffset;
        final int methodsOffset;
        int lookupTableOffset;
        int classOffsetsOffset;
        int typeLookupOffset;
        int dexLayoutOffset;
        public final int length;
        public final byte[] data;

        public OatDexEntry(OatInput input, int oatVersion) throws IOException {

            // Each entry starts with a length-prefixed location string. Its raw bytes are kept in
            // data, which OatExtractor turns into the output file name.
            length = input.readInt();
            data = new byte[length];
            input.readBytes(data);

            // methodsOffset comes before dexOffset in the stream, so these two reads must stay in
            // this order.
            methodsOffset = input.readInt();
            dexOffset = input.readInt();


            // Offsets added in later versions are read only from the versions shown; the ones not
            // read stay 0.
            if (oatVersion >= 79) {
                lookupTableOffset = input.readInt();
                classOffsetsOffset = input.readInt();
            }
            if (oatVersion >= 127) {
                typeLookupOffset = input.readInt();
            }
            if (oatVersion >= 131) {
                dexLayoutOffset = input.readInt();
            }
        }
    }

    public static class OatDexSection {
        public final long dexOffset;
        public final DexHeader header;

        public final OatInput oat;


        public OatDexSection(OatInput input) throws IOException {
            // An absolute stream position where the dex magic starts, unlike
            // OatDexEntry.dexOffset. extractDex copies from here.
            dexOffset = input.position();
            // Holds the shared input so that extractDex can later copy through its channel.
            oat = input;
            header = new DexHeader(input);

        }

        public static class DexHeader {

            final char[] magic = new char[4];
            final int checksum;
            final byte[] signature = new byte[20];
            public final int fileSize;
            public final int headerSize;
            final int endianTag;
            final int linkSize;
            final int linkOff;
            final int mapOff;
            final int stringIdsSize;
            final int stringIdsOff;
            final int typeIdsSize;
            final int typeIdsOff;
            final int protoIdsSize;
            final int protoIdsOff;
            final int fieldIdsSize;
            final int fieldIdsOff;
            final int methodIdsSize;
            final int methodIdsOff;
            final int classDefsSize;
            final int classDefsOff;
            final int dataSize;
            final int dataOff;
            final char[] version = new char[4];


            public DexHeader(OatInput input) throws IOException {

                input.readChars(magic);
                if (magic[0] != 'd' || magic[1] != 'e' || magic[2] != 'x') {
                    throw new IllegalArgumentException("Invalid dex magic:" + String.valueOf(magic));
                }
                input.readChars(version);
                checksum = input.readInt();
                // The version must begin "03" with a third character of at least '5'. For example,
                // "035" and "039" pass and "034" throws.
                if (version[0] != '0' || version[1] != '3' || version[2] < '5') {
                    throw new IllegalArgumentException("Invalid dex version:" + String.valueOf(version));
                }
                input.readBytes(signature);
                // The number of bytes extractDex copies starting at dexOffset.
                fileSize = input.readInt();
                headerSize = input.readInt();
                endianTag = input.readInt();
                linkSize = input.readInt();
                linkOff = input.readInt();
                mapOff = input.readInt();
                stringIdsSize = input.readInt();
                stringIdsOff = input.readInt();
                typeIdsSize = input.readInt();
                typeIdsOff = input.readInt();
                protoIdsSize = input.readInt();
                protoIdsOff = input.readInt();
                fieldIdsSize = input.readInt();
                fieldIdsOff = input.readInt();
                methodIdsSize = input.readInt();
                methodIdsOff = input.readInt();
                classDefsSize = input.readInt();
                classDefsOff = input.readInt();
                dataSize = input.readInt();
                dataOff = input.readInt();

            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void extractDex(File f) throws IOException {
            String name = f.getAbsolutePath();
            if (!name.endsWith("dex")) {
                // A path not ending in "dex" gets its last extension replaced: "/out/a.bin"
                // becomes "/out/a.dex" and "/out/abc" becomes "/out/abc.dex". The patched data is
                // written to this adjusted name.
                int dot = name.lastIndexOf(".");
                if (dot > 0) {
                    name = name.substring(0, dot + 1) + "dex";
                } else {
                    name = name + ".dex";
                }
                f = new File(name);
            }
            try (FileOutputStream fo = new FileOutputStream(f)) {
                oat.getChannel().transferTo(dexOffset, header.fileSize, fo.getChannel());
            }

            // The copy is read back so that its header can be patched in memory. readFile returns
            // null only for files longer than Integer.MAX_VALUE, and such a copy is left
            // unpatched.
            byte[] data = readFile(f);
            if (data != null) {
                fixSignature(data);
                fixChecksum(data);
                writeFile(data, name);
            }
        }
    }

    /**
     * The OatHeader constructor leaves the stream at the first OatDexEntry, and each loop pass
     * must end with the stream at the next entry.
     */
    public OatFile(OatInput bs) throws IOException {
        position = bs.position();
        // A start anywhere other than 4096 throws IllegalArgumentException.
        if (position != 4096) {
            throw new IllegalArgumentException("Strange oat position: " + position);
        }

        f = bs.getFile();

        header = new OatHeader(bs);

        oatDexes = new OatDexEntry[header.dexFileCount];

        dexSections = new OatDexSection[header.dexFileCount];

        for (int i = 0; i < oatDexes.length; i++) {
            OatDexEntry oe = new OatDexEntry(bs, header.oatVersion);
            oatDexes[i] = oe;
            // The stream position after the entry is saved so that the loop can return to the
            // entry list after jumping to the dex header.
            long current = bs.position();
            bs.seek(position + oe.dexOffset);
            OatDexSection dex = new OatDexSection(bs);
            dexSections[i] = dex;

            // Below version 79, classDefsSize four-byte values follow each entry, so the stream
            // skips them; for example, 10 class defs skip 40 bytes. One more int is consumed if
            // the next value exceeds 255.
            if (header.oatVersion < 79) {
                bs.seek(current + dex.header.classDefsSize * 4);
                if (bs.peekInt() > 255) {
                    bs.readInt();
                }
            } else {
                bs.seek(current);
            }
        }
    }

    /**
     * Replaces any existing file. Failing to open the file throws FileNotFoundException; an
     * IOException while writing closes the file and is rethrown as a RuntimeException.
     */
    public static void writeFile(byte[] data, String name) throws FileNotFoundException {
        File f = new File(name);
        if (f.exists()) {
            // The file is still overwritten after this message.
            System.out.println("overwrite");
        }
        FileOutputStream fo = new FileOutputStream(f);
        try {
            fo.write(data, 0, data.length);
            fo.flush();
            // On success the stream is closed here. Only the IOException path closes it in the
            // catch block.
            fo.close();
        } catch (IOException e) {
            System.out.println(e);
            try {
                fo.close();
            } catch (IOException ignored) {
            }
            throw new RuntimeException(e);
        }
    }


    /**
     * Loops because read may return fewer bytes than asked. Returns null when the length exceeds
     * Integer.MAX_VALUE, and throws IOException if the stream ends before the array is full.
     */
    public static byte[] readFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        long len = file.length();
        if (len > Integer.MAX_VALUE) {
            return null;
        }
        byte[] bytes = new byte[(int) len];
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "
                    + file.getName());
        }
        is.close();
        return bytes;
    }

    private static void fixChecksum(byte[] data) {
        Adler32 a32 = new Adler32();
        // Adler-32 covers every byte after the checksum field itself, so it must run after
        // fixSignature has changed bytes 12 to 31.
        a32.update(data, 12, data.length - 12);//从第13个byte开始
        int sum = (int) a32.getValue();
        // Stored little-endian. For example, a sum of 0x11223344 writes 0x44, 0x33, 0x22 and 0x11
        // to bytes 8 through 11.
        data[8] = (byte) sum;
        data[9] = (byte) (sum >> 8);
        data[10] = (byte) (sum >> 16);
        data[11] = (byte) (sum >> 24);
    }

    private static void fixSignature(byte[] data) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // SHA-1 over everything after the signature field. digest then writes the 20-byte result
        // straight into bytes 12 to 31 of the same array.
        md.update(data, 32, data.length - 32);//从第33个byte开始
        try {
            int digestLen = md.digest(data, 12, 20);//从第13个byte开始
            if (digestLen != 20) {
                throw new RuntimeException("unexpected digest write:" + digestLen + "bytes");
            }
        } catch (DigestException e) {
            throw new RuntimeException(e);
        }
    }
}
