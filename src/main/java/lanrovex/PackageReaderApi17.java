package lanrovex;

import java.io.File;

/**
 * Used for API 17; reads packages as the API 14 reader does.
 */
public class PackageReaderApi17 extends PackageReaderLegacy {
    PackageReaderApi17(File file) {
        super(file);
    }
}
