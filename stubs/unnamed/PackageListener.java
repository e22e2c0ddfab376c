// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): hears the
// install referrer found in a store link.
package unnamed;

interface PackageListener {
    void recordReferrer(String pkg, String referrer);

    void onFinished();
}
