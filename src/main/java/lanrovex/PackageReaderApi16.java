package lanrovex;

import java.io.File;

/**
 * Used for API 16; reads packages as the API 14 reader does.
 */
public class PackageReaderApi16 extends PackageReaderLegacy {
    PackageReaderApi16(File file) {
        super(file);
    }
}
