package lanrovex;

/**
 * A service of a copy given to a client: the client's process and package, the client's id for
 * it, the target, its type and status.
 */
public class ServiceBinding {
    public final int pid;
    public final String hostPkg;
    public final int cid;
    public final String targetPkg;
    public final int userId;
    public int type;
    public int status;

    ServiceBinding(int pid, String hostPkg, int cid, String targetPkg, int type, int userId, int status) {
        this.pid = pid;
        this.hostPkg = hostPkg;
        this.cid = cid;
        this.targetPkg = targetPkg;
        this.type = type;
        this.userId = userId;
        this.status = status;
    }

    boolean matches(String hostPkg, int cid, String targetPkg) {
        return this.cid == cid && equal(this.hostPkg, hostPkg) && equal(this.targetPkg, targetPkg);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
