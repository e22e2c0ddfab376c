package lanrovex;

import java.io.File;

/**
 * Used for API 22; reads packages through the API 21+ parser form.
 */
public class PackageReaderApi22 extends PackageInfoParser {
    PackageReaderApi22(File file) {
        super(file);
    }
}
