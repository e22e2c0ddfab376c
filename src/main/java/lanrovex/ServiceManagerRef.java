/*
 * Declares handles on the hidden android.os.ServiceManager: its static map from service name to
 * IBinder, and the static methods getService, checkService, addService, listServices and
 * getIServiceManager, each with its declared parameter types.
 */
package lanrovex;

import android.os.IBinder;

import java.util.Map;

public class ServiceManagerRef {
    public static Class Class = RefClass.init(ServiceManagerRef.class,"android.os.ServiceManager");
    public static RefStaticField<Map<String, IBinder>> sCache ;
    @MethodParams(String.class)
    public static RefStaticMethod getService ;
    @MethodParams(String.class)
    public static RefStaticMethod checkService ;
    @MethodParams({String.class, IBinder.class})
    public static RefStaticMethod addService ;
    @MethodParams({})
    public static RefStaticMethod listServices ;
    @MethodParams({})
    public static RefStaticMethod getIServiceManager ;
}
