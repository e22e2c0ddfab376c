// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): a native ad,
// which a NativeAdController acts for.
package unnamed;

interface NativeAdData extends Ad2 {
}
