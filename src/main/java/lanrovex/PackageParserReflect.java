package lanrovex;

import java.io.File;

/**
 * The hidden package parser in its API 21+ form: its own constructor, parse and certificate
 * calls; the generate calls (which take a per-user state from 21 on) are HiddenApi's.
 */
public class PackageParserReflect extends HiddenApi {
    public static Class Class = RefClass.init(PackageParserReflect.class, "android.content.pm.PackageParser");
    @MethodParams({})
    public static RefConstructor ctor;
    @MethodParams({File.class, int.class})
    public static RefMethod<Object> parsePackage;
    public static RefMethod<Object> collectCertificates;
}
