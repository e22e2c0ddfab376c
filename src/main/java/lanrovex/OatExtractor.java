/*
 * Finds the ".rodata" section of an ELF oat file, parses it as an OatFile, and writes every
 * embedded dex to the output directory under a name built from its stored location. readOatFile
 * positions the shared OatInput before OatFile reads from it. extractDexFiles pairs each oatDexes
 * entry with the dexSections element at the same index.
 */
package lanrovex;

import android.annotation.TargetApi;
import android.os.Build;

import com.dralerio.helper.Log;

import java.io.File;
import java.io.IOException;

public class OatExtractor {

    /**
     * Throws IOException when the ELF has no ".rodata" section. OatFile keeps reading from the
     * same input, so the seek must come first.
     */
    public static OatFile readOatFile(ElfReader elf) throws IOException {
        OatInput bs = elf.getInput();

        ElfReader.ElfSection section = elf.findSection(".rodata");
        if (section == null) {
            throw new IOException("oat not found");
        }
        bs.seek(section.getOffset());
        return new OatFile(bs);
    }

    /**
     * Turns a dex location stored in the oat file into a plain dex file name.
     */
    public static String normalizeName(String name) {
        int at = name.indexOf(':');
        if (at > 0) {//xxx/base.apk:classes.dex --> xxx/base-classes.dex
            // The four characters before the colon are dropped. For
            // "/data/app/x/base.apk:classes.dex" this gives "/data/app/x/base-classes.dex", and
            // the slash step below then leaves "base-classes.dex". A colon at index 0 is left
            // alone.
            name = name.substring(0, at - 4) + "-" + name.substring(at + 1);
        }
        at = name.lastIndexOf('/');
        if (at >= 0) {
            name = name.substring(at + 1);
        }
        return name;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean extractDexFiles(File fi, File out) {

        boolean valid = false;
        try (ElfReader elf = new ElfReader(fi)) {
            OatFile oat = readOatFile(elf);

            for (int i = 0; i < oat.dexSections.length; i++) {
                OatFile.OatDexEntry entry = oat.oatDexes[i];
                OatFile.OatDexSection dex = oat.dexSections[i];

                // The raw location bytes are decoded with the platform default charset.
                String old = new String(entry.data);
                String name = normalizeName(old);
                File dexFile = OatUtils.withExtension(new File(out, name), "dex");
                Log.i("Oat", "extract save dex:" + dexFile);
                dex.extractDex(dexFile);
            }
            // Reached only after every dex is written. Any exception from parsing or writing makes
            // the method return false.
            valid = true;
        } catch (Exception e) {
            Log.e("Oat", "", e);
            Log.i("Oat", "extract " + fi + ": false");
            valid = false;
        }
        return valid;
    }
}
