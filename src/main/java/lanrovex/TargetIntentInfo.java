/*
 * Builds and unpacks the intents that carry a plugin's real target through host proxy and stub
 * components. The parse methods pull the original intent, target uid and component info out of a
 * proxy intent, asking the plugin package manager when the info is not carried. The wrap methods
 * store uid, user id, component or package and a copy of the original under fixed extra keys;
 * extractRouting, parseIntentWrap, unwrapIntent and unwrapSelectorIntent read those keys back, so
 * writer and reader must agree on them. setClassLoaderForExtras later merges the two nested extras
 * bundles that unwrapSelectorIntent stores.
 */
package lanrovex;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.droidplugin.PluginConstants;
import com.dralerio.droidplugin.client.DockerClient;
import com.dralerio.droidplugin.client.IDockerService;
import com.dralerio.droidplugin.core.PluginDefaults;
import com.dralerio.droidplugin.pm.PluginPackageManagerClient;
import com.dralerio.droidplugin.utils.ProviderUtils;
import com.dralerio.helper.Log;

/**
 * 目标意图信息
 *
 */
public final class TargetIntentInfo {
	private static final String TAG = TargetIntentInfo.class.getSimpleName();
	public int targetVuid;
	public Intent intent;
	public ComponentName component;
	public ComponentInfo info;

	/**
	 * Instances come only from the parse methods below.
	 */
	private TargetIntentInfo(int targetVuid, Intent intent, ComponentName component, ComponentInfo info) {
		this.targetVuid = targetVuid;
		this.intent = intent;
		this.component = component;
		this.info = info;
	}

	/**
	 * 收集用于启动activity的插件目标意图信息
	 *
	 * @param proxyIntent  为启动目标activity所代理的intent
	 * @param resovleIndex 传给解析服务的最后一个参数
	 * @return NULL-代理意图为空，未携带目标意图，或者目标意图无可用的插件组件匹配
	 */
	public static TargetIntentInfo parseActivityIntent(Intent proxyIntent, int resovleIndex) {
		if (proxyIntent == null) return null;
		Intent targetIntent = proxyIntent.getParcelableExtra("com.dralerio.droidplugin.OldIntent");
		if (targetIntent == null) return null;
		// -1 when the proxy carries no target uid.
		int vuid = proxyIntent.getIntExtra("target_vuid", -1);
		ActivityInfo targetInfo = proxyIntent.getParcelableExtra("target_info");

		/* 未携带目标组件信息时，通过包管理服务解析 */
		if (targetInfo == null) {
			try {
				// RemoteException leaves targetInfo null, which the check below turns into a null
				// result.
				targetInfo = PluginPackageManagerClient.getInstance().resolveActivityInfo(PluginDefaults.getCaller(), targetIntent, 0, resovleIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (targetInfo == null) {
				Log.e(TAG, "target info is NULL! intent = " + targetIntent.toString());
				return null;
			}
		}

		ComponentName component = targetIntent.getComponent();
		// An explicit component on the target intent wins; otherwise it is built from the resolved
		// package and class name.
		if (component == null) {
			component = new ComponentName(targetInfo.packageName, targetInfo.name);
		}

		return new TargetIntentInfo(vuid, targetIntent, component, targetInfo);
	}

	/**
	 * 收集用于启动service的插件目标意图信息
	 *
	 * @param proxyIntent  为启动目标service所代理的intent
	 * @param resovleIndex 传给解析服务的最后一个参数
	 * @return TargetIntentInfo
	 */
	public static TargetIntentInfo parseServiceIntent(Intent proxyIntent, int resovleIndex) {
		if (proxyIntent == null) return null;
		Intent targetIntent = proxyIntent.getParcelableExtra("com.dralerio.droidplugin.OldIntent");
		if (targetIntent == null) return null;
		// Same flow as parseActivityIntent, but the carried or resolved info is a ServiceInfo.
		int vuid = proxyIntent.getIntExtra("target_vuid", -1);
		ServiceInfo targetInfo = proxyIntent.getParcelableExtra("target_info");

		/* 未携带目标组件信息时，通过包管理服务解析 */
		if (targetInfo == null) {
			try {
				targetInfo = PluginPackageManagerClient.getInstance().resolveServiceInfo(PluginDefaults.getCaller(), targetIntent, 0, resovleIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (targetInfo == null) {
				Log.e(TAG, "target info is NULL! intent = " + targetIntent.toString());
				return null;
			}
		}

		ComponentName component = targetIntent.getComponent();
		if (component == null) {
			component = new ComponentName(targetInfo.packageName, targetInfo.name);
		}

		return new TargetIntentInfo(vuid, targetIntent, component, targetInfo);
	}

	public static TargetIntentInfo parseServiceIntentCopy(Intent proxyIntent, int resovleIndex) {
		// Same as parseServiceIntent except proxyIntent is not checked, so a null proxy intent
		// throws here.
		Intent targetIntent = proxyIntent.getParcelableExtra("com.dralerio.droidplugin.OldIntent");
		if (targetIntent == null) return null;
		int vuid = proxyIntent.getIntExtra("target_vuid", -1);
		ServiceInfo targetInfo = proxyIntent.getParcelableExtra("target_info");

		/* 未携带目标组件信息时，通过包管理服务解析 */
		if (targetInfo == null) {
			try {
				targetInfo = PluginPackageManagerClient.getInstance().resolveServiceInfo(PluginDefaults.getCaller(), targetIntent, 0, resovleIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (targetInfo == null) {
				Log.e(TAG, "target info is NULL! intent = " + targetIntent.toString());
				return null;
			}
		}

		ComponentName component = targetIntent.getComponent();
		if (component == null) {
			component = new ComponentName(targetInfo.packageName, targetInfo.name);
		}

		return new TargetIntentInfo(vuid, targetIntent, component, targetInfo);
	}

	public static String buildSpecialKey( String action, int resovleIndex) {


		// Host package "h", action "a" and index 2 give "h_special_a_2".
		return PluginApplication.getAppContext().getPackageName() + "_special_" + action+"_"+ resovleIndex;
	}
	public static String buildActionName(String packageName,String className,int resovleIndex) {
		// Format arguments are, in order, host package, plugin package, class name and index.
		return String.format(PluginConstants.ACTION_FORMAT,PluginApplication.getAppContext().getPackageName(),packageName,className,resovleIndex);
	}

	/**
	 * 绑定代理的proxy binder
	 *
	 * @param intent    代理的intent
	 * @param clsName   代理的cls
	 * @param proxyBind 代理的proxy binder
	 * @return proxyIntent
	 */
	public static Intent attachProxyBinder(Intent intent, String clsName, IBinder proxyBind) {
		// The component is pointed at a host class, so the intent starts inside the host package.
		intent.setComponent(new ComponentName(PluginApplication.getAppContext().getPackageName(), clsName));
		intent.putExtra("USER_ID", DockerClient.getDefaultVpid());
		// 在代理意图中传递代理的sub process binder和proxy binder
		IntentReflect.putExtra.invoke(intent, PluginConstants.EXTRA_CLIENT_BINDER, DockerClient.getInstance().asBinder());
		// unwrapSelectorIntent reads both binders back with the matching reflective
		// getIBinderExtra.
		IntentReflect.putExtra.invoke(intent, PluginConstants.EXTRA_PROXY_BINDER, proxyBind);
		return intent;
	}

	/**
	 * 从起始intent中提取组件运行寻址信息
	 *
	 * @param intent 起始intent
	 * @return RoutingInfo
	 */
	public static RoutingInfo extractRouting(Intent intent) {
		if (intent != null) {
			RoutingInfo info = new RoutingInfo();
			info.uid = intent.getIntExtra(PluginConstants.EXTRA_UID, -1);//起始uid
			// Returns null unless both uid and userId were written; because -1 marks a missing
			// value, a real -1 cannot be told apart from absence. component and intent may still
			// be null.
			if (info.uid != -1) {
				info.userId = intent.getIntExtra(PluginConstants.EXTRA_USER_ID, -1);//起始userId
				if (info.userId != -1) {
					info.component = intent.getParcelableExtra(PluginConstants.EXTRA_COMPONENT);//起始组件
					info.intent = intent.getParcelableExtra(PluginConstants.EXTRA_INTENT);//起始intent
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * 封装组件代理意图
	 *
	 * @param uid       uid
	 * @param component component
	 * @param intent    intent
	 * @param userId    userId
	 * @return Intent
	 */
	public static Intent wrapComponentIntent(int uid, ComponentName component, Intent intent, int userId) {
		Intent realIntent = new Intent();
		// No component is set; the receiver is addressed only by this action, which encodes host
		// package, target package, target class and user id.
		realIntent.setAction(String.format(PluginConstants.ACTION_FORMAT,PluginApplication.getAppContext().getPackageName(),component.getPackageName(),component.getClassName(),userId));
		realIntent.putExtra(PluginConstants.EXTRA_UID, uid);//原始uid
		realIntent.putExtra(PluginConstants.EXTRA_USER_ID, userId);//原始userId
		realIntent.putExtra(PluginConstants.EXTRA_COMPONENT, component);//原始组件
		// A copy is nested, so changes the caller makes to its intent afterwards do not reach the
		// wrapped one.
		realIntent.putExtra(PluginConstants.EXTRA_INTENT, copyOf(intent));
		return realIntent;
	}

	/**
	 * 封装组件代理意图
	 *
	 * @param uid       uid
	 * @param component 写入意图的原始包名，可为空
	 * @param action    设置给意图的包名
	 * @param intent    intent
	 * @param userId    userId
	 * @return Intent
	 */
	public static Intent wrapPackageIntent(int uid, String component, String action, Intent intent, int userId) {
		// cloneFilter keeps action, data, type, categories, package and component but none of the
		// extras.
		Intent realIntent = intent.cloneFilter();
		realIntent.putExtra(PluginConstants.EXTRA_UID, uid);//原始uid
		realIntent.putExtra(PluginConstants.EXTRA_USER_ID, userId);//原始userId

		// unwrapIntent restores a package only when this extra is present.
		if (component != null) {
			realIntent.putExtra(PluginConstants.EXTRA_PACKAGE, component);
		}
		// The argument named action becomes the package the intent is limited to.
		realIntent.setPackage(action);
		realIntent.putExtra(PluginConstants.EXTRA_INTENT, copyOf(intent));
		return realIntent;
	}

	/**
	 * 封装代理意图
	 *
	 * @param uid    uid
	 * @param intent intent
	 * @param userId userId
	 * @return Intent
	 */
	public static Intent wrapProxyIntent(int uid, Intent intent, int userId) {
		Intent realIntent = intent.cloneFilter();
		// The original component survives in the type slot as a flattened "package/class" string,
		// because the component is replaced by the proxy class next.
		if (intent.getComponent() != null) {
			realIntent.setDataAndType(realIntent.getData(), intent.getComponent().flattenToString());
		}
		realIntent.setComponent(new ComponentName(DockerClient.getContext().getPackageName(), PluginConstants.PROXY_CLASS));
		realIntent.putExtra(PluginConstants.EXTRA_UID, uid);//原始uid
		realIntent.putExtra(PluginConstants.EXTRA_USER_ID, userId);//原始userId
		// Stored as a URI string that parseIntentWrap parses back with the same flag 0; only
		// extras that toUri can encode survive that round trip.
		realIntent.putExtra(PluginConstants.EXTRA_INTENT, copyOf(intent).toUri(0));
		return realIntent;
	}

	/**
	 * 封装服务代理意图
	 *
	 * @param context context
	 * @param isServiceCopy 代理模式，为3时不封装
	 * @param intent intent
	 * @param component component
	 * @return Intent
	 */
	public static Intent wrapStartIntent(Context context, int isServiceCopy, Intent intent, String component) {

		// Mode 3 means no wrapping at all, and the caller gets null.
		if(isServiceCopy==3){
			return null;
		}
		Intent selector = intent.cloneFilter();

		selector.setSourceBounds(intent.getSourceBounds());
		if (Build.VERSION.SDK_INT >= 16) {
			selector.setClipData(intent.getClipData());
		}
		// Of the original flags only the four URI-grant flags are carried over.
		selector.addFlags(intent.getFlags() &
				(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION));

		String type = selector.getType();
		ComponentName componentName = selector.getComponent();
		String mixedType;
		// Type "image/png", package "com.p" and component com.x/com.x.Y give
		// "image/png:com.p:com.x/com.x.Y"; with no type it starts at the package.
		if (type != null) {
			mixedType = type + ":" + component;
		} else {
			mixedType = component;
		}
		if (componentName != null) {
			mixedType = mixedType + ":" + componentName.flattenToString();
		}
		selector.setDataAndType(selector.getData(), mixedType);

		// Modes 2 and 4 choose their own stub classes; any other mode uses the default stub.
		if (isServiceCopy ==2) {
			selector.setComponent(new ComponentName(context.getPackageName(), PluginConstants.STUB_CLASS_TYPE_2));
		} else if(isServiceCopy==4) {
			selector.setComponent(new ComponentName(context.getPackageName(), PluginConstants.STUB_CLASS_TYPE_4));
		}else{
			selector.setComponent(new ComponentName(context.getPackageName(), PluginConstants.STUB_CLASS_DEFAULT));
		}

		// The routing intent holds the untouched original and its details and rides along as the
		// selector of the stub intent.
		Intent routing = new Intent();
		routing.putExtra(PluginConstants.EXTRA_UID, DockerClient.getCurrentVuid());//原始uid
		routing.putExtra(PluginConstants.EXTRA_INTENT, intent);
		routing.putExtra(PluginConstants.EXTRA_PACKAGE, component);// 原始packageName
		routing.putExtra(PluginConstants.EXTRA_TYPE, type);// 原始类型
		routing.putExtra(PluginConstants.EXTRA_DATA_TYPE, mixedType);// 合成后写入代理意图的类型
		routing.putExtra(PluginConstants.EXTRA_USER_ID, DockerClient.getDefaultVpid());//原始vpid
		// The package is cleared so the intent is addressed by its stub component alone.
		selector.setPackage(null);

		// Below API 15 no selector is attached, so unwrapSelectorIntent later finds none and
		// returns null.
		if (Build.VERSION.SDK_INT >= 15) {
			selector.setSelector(routing);
		}
		return selector;
	}

	/**
	 * 解析代理selector意图
	 *
	 * @param proxyIntent proxyIntent
	 * @param fillSubProcessBinder 是否组装子进程的binder
	 * @return ProxyIntentBundle
	 */
	@TargetApi(15)
	public static ProxyIntentBundle unwrapSelectorIntent(Intent proxyIntent, boolean fillSubProcessBinder) {
		Intent selector = proxyIntent.getSelector();
		if (selector == null) {
			return null;
		}

		int uid;
		int vpid;
		Intent intent;
		String pkg;
		String type;
		String data;

		try {

			uid = selector.getIntExtra(PluginConstants.EXTRA_UID, -1);
			intent = selector.getParcelableExtra(PluginConstants.EXTRA_INTENT);
			pkg = selector.getStringExtra(PluginConstants.EXTRA_PACKAGE);
			type = selector.getStringExtra(PluginConstants.EXTRA_TYPE);
			vpid = selector.getIntExtra(PluginConstants.EXTRA_USER_ID, -1);

			// Any positive vpid yields null; only 0 or a missing value (-1) goes on.
			if (vpid > 0) {
				return null;
			}

			data = selector.getStringExtra(PluginConstants.EXTRA_DATA_TYPE);

			// uid, original intent and package are all required; any read that throws also gives
			// null.
			if (uid < 0 || intent == null || pkg == null) {
				return null;
			}
		} catch (Throwable e) {
			return null;
		}

		// Starts from the proxy's filter, then puts back the original's component, package,
		// selector and flags.
		Intent selector2 = proxyIntent.cloneFilter();

		ComponentName componentName = intent.getComponent();
		selector2.setComponent(componentName);
		selector2.setPackage(intent.getPackage());
		selector2.setSelector(intent.getSelector());
		selector2.setFlags(intent.getFlags());

		// The original data and type come back only when the proxy's type still equals the
		// composed type stored in the selector; otherwise the proxy's data and type are kept.
		if (TextUtils.equals(data, proxyIntent.getType())) {
			selector2.setDataAndType(intent.getData(), type);
		}

		// Proxy clip data is used only when the original has none, and NEW_TASK is kept with it.
		if (Build.VERSION.SDK_INT > 15 && intent.getClipData() == null && proxyIntent.getClipData() != null) {
			selector2.setClipData(proxyIntent.getClipData());
			if ((proxyIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
				selector2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}

		// 附加子进程binder信息
		IDockerService client = null;
		IBinder binder = null;
		Bundle bundle = null;
		Bundle proxyExtras = proxyIntent.getExtras();
		Bundle originExtras = intent.getExtras();
		// Binders are read only when asked for and the proxy has extras; any failure leaves
		// client, binder and bundle as they were.
		if (proxyExtras != null && fillSubProcessBinder) {
			try {
				client = IDockerService.PluginClientStub.asInterface(
						IntentReflect.getIBinderExtra.invoke(proxyIntent, PluginConstants.EXTRA_CLIENT_BINDER));
				binder = IntentReflect.getIBinderExtra.invoke(proxyIntent, PluginConstants.EXTRA_PROXY_BINDER);
				bundle = proxyIntent.getBundleExtra(PluginConstants.EXTRA_BUNDLE);

				// 两个binder都存在时，使用代理意图中保存的extras
				if (client != null && binder != null) {
					// With both binders present, the extras become the bundle saved under
					// EXTRA_PROXY_EXTRAS, which may be null.
					proxyExtras = proxyIntent.getBundleExtra(PluginConstants.EXTRA_PROXY_EXTRAS);
				}
			} catch (Throwable e) {
			}
		}
		// Both bundles are nested under separate keys; setClassLoaderForExtras later merges them
		// back to the top level.
		if (proxyExtras != null) {
			selector2.putExtra(PluginConstants.EXTRA_PROXY_EXTRAS, proxyExtras);
		}
		if (originExtras != null) {
			selector2.putExtra(PluginConstants.EXTRA_ORIGINAL_EXTRAS, originExtras);
		}

		return new ProxyIntentBundle(uid, pkg, selector2, proxyExtras, originExtras, client, binder, bundle, vpid);
	}

	public static boolean callProvider(Context context, String authority, String method, Bundle arg) {
		Uri authorUri = Uri.parse("content://" + authority);
		Bundle bundle = ProviderUtils.call(context, authorUri, PluginConstants.PROVIDER_CALL_METHOD, method, arg);
		// True when the provider returned any bundle; its contents are not checked.
		return bundle != null;
	}

	private static Intent copyOf(Intent originalIntent) {
		Intent intent = new Intent(originalIntent);
		return intent;
	}

	public static IntentWrap parseIntentWrap(Intent proxyintent) {
		int uid = proxyintent.getIntExtra(PluginConstants.EXTRA_UID, -1);
		int vpid = proxyintent.getIntExtra(PluginConstants.EXTRA_USER_ID, -1);
		IntentWrap wrap = null;
		// A negative or missing uid gives null, and so does a missing or unparseable intent
		// string; vpid may stay -1.
		if (uid >= 0) {
			try {
				Intent intent = Intent.parseUri(proxyintent.getStringExtra(PluginConstants.EXTRA_INTENT), 0);
				wrap = new IntentWrap(uid, vpid, intent);
			} catch (Exception e) {
				//ignore
			}
		}
		return wrap;
	}

	public static Intent unwrapIntent(Intent intent) {
		Intent originalIntent;
		try {
			originalIntent = intent.getParcelableExtra(PluginConstants.EXTRA_INTENT);
			// An intent with no nested original is returned unchanged, while a failure while
			// reading the extra gives null.
			if (originalIntent == null) {
				return intent;
			}
		} catch (Throwable e) {
			return null;
		}
		String pkg = intent.getStringExtra(PluginConstants.EXTRA_PACKAGE);
		if (pkg != null) {
			// Package and component saved in the outer extras override those of the original,
			// package first.
			originalIntent.setPackage(pkg);
		}
		ComponentName componentName = intent.getParcelableExtra(PluginConstants.EXTRA_COMPONENT);
		if (componentName != null) {
			originalIntent.setComponent(componentName);
		}
		return originalIntent;
	}

	public static Intent setClassLoaderForExtras(Intent intent, ClassLoader classLoader) {
		// The class loader is set before the extras are read, so nested bundles unpack with it
		// too.
		intent.setExtrasClassLoader(classLoader);
		Bundle extras = intent.getExtras();
		if (!(extras != null )) {
			return intent;
		}
		try {
			Bundle bundle = extras.getBundle(PluginConstants.EXTRA_PROXY_EXTRAS);
			Bundle bundle2 = extras.getBundle(PluginConstants.EXTRA_ORIGINAL_EXTRAS);
			if ((bundle != null) || (bundle2 != null)) {
				if (bundle != null) {
					bundle.setClassLoader(classLoader);
				}
				if (bundle2 != null) {
					bundle2.setClassLoader(classLoader);
				}
				if (bundle != null && bundle2 != null) {
					// Original extras are written over the proxy extras, so on a duplicate key the
					// original value wins.
					bundle.putAll(bundle2);
				}
				if (bundle == null) {
					bundle = bundle2;
				}
				// The merged bundle replaces all top-level extras; when neither nested bundle
				// exists, or reading fails, only the class loader has changed.
				intent.replaceExtras(bundle);
				return intent;
			}
		} catch (Throwable e) {
		}
		return intent;
	}

	/**
	 * Result of unwrapSelectorIntent; userId holds the vpid read from the selector, which is never
	 * positive here.
	 */
	public static class ProxyIntentBundle {
		public int vuid;
		public String pkgName;
		public Intent intent;
		public Bundle extras;
		public Bundle originalExtras;

		public IDockerService client;
		public IBinder binder;

		public Bundle bundle;

		public int userId;


		public ProxyIntentBundle(int vuid, String pkgName, Intent intent, Bundle extras, Bundle originalExtras, IDockerService client, IBinder binder, Bundle bundle, int vpid) {
			this.vuid = vuid;
			this.pkgName = pkgName;
			this.intent = intent;
			this.extras = extras;
			this.originalExtras = originalExtras;
			this.client = client;
			this.binder = binder;
			this.bundle = bundle;
			this.userId = vpid;
		}

		public boolean hasAlarmCount() {
			if (extras != null) {
				try {
					// The check runs on a copy of the extras; any failure counts as no alarm
					// count.
					Bundle bundle = new Bundle(extras);
					return bundle.containsKey("android.intent.extra.ALARM_COUNT");
				} catch (Throwable e) {
				}
			}
			return false;
		}
	}

	/**
	 * Result of parseIntentWrap: the uid, the user id (possibly -1) and the intent parsed back
	 * from its URI string.
	 */
	public static class IntentWrap {
		public int uid;
		public Intent intent;
		public int userId;

		public IntentWrap(int uid, int userId, Intent intent) {
			this.uid = uid;
			this.intent = intent;
			this.userId = userId;
		}

		@Override
		public String toString() {
			return "IntentWrap{" + "uid=" + uid + ", intent=" + intent + ", userId=" + userId + '}';
		}
	}

	/**
	 * Filled by extractRouting; uid and userId are never -1 in a returned object.
	 */
	public static class RoutingInfo {
		public int uid;
		public Intent intent;
		public int userId;
		public ComponentName component;
	}

}
