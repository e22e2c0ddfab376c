package unnamed;

import java.util.List;
import java.util.Map;

abstract class BaseAdLoader implements AdLoadCallback {
    List<String> adIds;
    List<Integer> adTypes;
    Map<String, Map<String, String>> extras;
    boolean hasFill;
    boolean preload;
    List<int[]> sizes;

    BaseAdLoader() {

    }

    abstract void notifyReady(boolean preload);

    @Override
    public void onAdResponse(AdResponse response) {
        List<String> adIds = response.getAdIds();
        if (adIds != null && !adIds.isEmpty()) {
            this.adIds = adIds;
            this.adTypes = response.getAdTypes();
            this.extras = response.getExtras();
            hasFill = true;
            sizes = response.getSizes();
            notifyReady(preload);
        } else {
            hasFill = false;
            onError(ErrorCode.ERROR_NO_FILL.getCode());
        }
    }

    @Override
    public void onError(String error) {

    }

}
