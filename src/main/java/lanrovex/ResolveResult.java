package lanrovex;

import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The components of a copy that an action resolves to; empty when there are none.
 */
public class ResolveResult {
    public final List<ResolveInfo> infos;

    public ResolveResult(List<ResolveInfo> infos) {
        this.infos = infos;
    }
}
