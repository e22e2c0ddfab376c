// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): file checks.
package unnamed;

import java.io.File;

final class FileUtils2 {
    private FileUtils2() {
    }

    static boolean exists(String path) {
        return new File(path).exists();
    }
}
