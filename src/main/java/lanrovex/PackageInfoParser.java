/*
 * Parses an APK file through reflective handles on the platform package parser, then turns the
 * parsed package into PackageInfo, ApplicationInfo and per-component info objects. parse must run
 * before any generate method, because it fills packageObject, parsedPackage, parserCache and
 * callingUserId, which those methods read. Activity, receiver, service and provider conversion
 * pass the shared user-state object and the caller's user id. Permission and permission-group
 * conversion pass the parsed package instead. Receivers go through the activity converter.
 */
package lanrovex;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * 通过反射 PackageParser 解析安装包并生成各类组件信息
 *
 */
public class PackageInfoParser extends PackageReader {

	/**
	 * Default user-state object made once per parse and handed to every generate call that takes
	 * one.
	 */
	Object parserCache;
	/**
	 * User id derived from this process's uid, so components are generated for the calling user.
	 */
	int callingUserId;

	public PackageInfoParser(File path) {
		super(path);
	}

	@Override
	public void parse(int flags) {
		this.packageObject = PackageParserReflect.ctor.newInstance();
		// The parser instance must exist before parsePackage is invoked on it; the result is the
		// opaque package the later calls consume.
		this.parsedPackage = PackageParserReflect.parsePackage.invoke(packageObject, file, flags);

		this.parserCache = PackageUserStateRef.ctor.newInstance();
		this.callingUserId = UserHandleRef.getUserId.invoke(android.os.Process.myUid());

		// Runs last so the base class can already use the parsed package, user state and user id
		// set above.
		super.parse(flags);
	}

	@Override
	public void collectCertificates(int flags) {
		PackageParserReflect.collectCertificates.invoke(packageObject, parsedPackage, flags);
	}

	@Override
	public PackageInfo generatePackageInfo( final int flags, final List<String> requestedPermissions) {
		 // The file's modification time is passed twice, as first-install and last-update time.
		 // The permission list is copied into a HashSet, so a null list fails here.
		 return PackageParserReflect.generatePackageInfo.invoke(parsedPackage, gids, flags,
				file.lastModified(), file.lastModified(), new HashSet<String>(requestedPermissions), parserCache);
	}

	@Override
	public ApplicationInfo generateApplicationInfo( final int flags) {
		return PackageParserReflect.generateApplicationInfo.invoke(parsedPackage, flags, parserCache);
	}

	@Override
	public ActivityInfo generateActivityInfo( Object activity,  final int flags) {
		return PackageParserReflect.generateActivityInfo.invoke(activity, flags, parserCache, callingUserId);
	}

	@Override
	public ActivityInfo generateReceiverInfo( Object receiver, final int flags) {
		return PackageParserReflect.generateActivityInfo.invoke(receiver, flags, parserCache, callingUserId);
	}

	@Override
	public ServiceInfo generateServiceInfo(Object service, final int flags) {
		return PackageParserReflect.generateServiceInfo.invoke(service, flags, parserCache, callingUserId);
	}

	@Override
	public ProviderInfo generateProviderInfo(Object provider, final int flags) {
		return PackageParserReflect.generateProviderInfo.invoke(provider, flags, parserCache, callingUserId);
	}

	@Override
	public PermissionGroupInfo generatePermissionGroupInfo( Object group, final  int flags) {
		return PackageParserReflect.generatePermissionGroupInfo.invoke(parsedPackage, group, flags);
	}

	@Override
	public PermissionInfo generatePermissionInfo( Object permission, final  int flags) {
		return PackageParserReflect.generatePermissionInfo.invoke(parsedPackage, permission, flags);
	}
}
