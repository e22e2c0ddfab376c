package lanrovex;

import java.io.File;

/**
 * Used for API 23; reads packages through the API 21+ parser form.
 */
public class PackageReaderApi23 extends PackageInfoParser {
    PackageReaderApi23(File file) {
        super(file);
    }
}
