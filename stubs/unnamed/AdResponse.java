// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): the ad
// server's answer, which ad networks to ask and in what order.
package unnamed;

import java.util.List;
import java.util.Map;

interface AdResponse {
    List<String> getAdIds();

    List<Integer> getAdTypes();

    Map<String, Map<String, String>> getExtras();

    List<int[]> getSizes();
}
