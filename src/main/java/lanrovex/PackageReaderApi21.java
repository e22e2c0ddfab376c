package lanrovex;

import java.io.File;

/**
 * Used for API 21; reads packages through the API 21+ parser form.
 */
public class PackageReaderApi21 extends PackageInfoParser {
    PackageReaderApi21(File file) {
        super(file);
    }
}
