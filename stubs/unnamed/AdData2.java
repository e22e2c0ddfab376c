// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): the ads in the
// ad server's answer. The stand-in asks no server, so none is ever filled in.
package unnamed;

final class AdData2 {

    static class AdInfo {
        private AppAdInfo appAd;

        AppAdInfo getAppAd() {
            return appAd;
        }

        // An ad for an app: linkType 1 downloads the app, others open linkUrl.
        static class AppAdInfo extends AdMediaInfo {
            private int linkType;
            private String linkUrl;
            private String downloadUrl;
            private String packageName;
            private String[] clickTrackingUrls;
            private String[] impressionUrls;

            int getLinkType() {
                return linkType;
            }

            String getLinkUrl() {
                return linkUrl;
            }

            String getDownloadUrl() {
                return downloadUrl;
            }

            String getPackageName() {
                return packageName;
            }

            String[] getClickTrackingUrls() {
                return clickTrackingUrls;
            }

            String[] getImpressionUrls() {
                return impressionUrls;
            }
        }

        static class VideoAdInfo extends AdMediaInfo {
            private boolean trackingEnabled;
            private String landingUrl;
            private String videoUrl;
            private String templateUrl;
            private String[] playbackUrls;
            private VideoAdTracking tracking;
            private String[] clickTrackingUrls;
            private String[] impressionUrls;

            boolean isTrackingEnabled() {
                return trackingEnabled;
            }

            String getLandingUrl() {
                return landingUrl;
            }

            String getVideoUrl() {
                return videoUrl;
            }

            // A page shown over the video, with VideoCache.Key links.
            String getTemplateUrl() {
                return templateUrl;
            }

            // Links to report how far the video was played, with {PLAT_TIME} and {PLAT_TOTAL_TIME}.
            String[] getPlaybackUrls() {
                return playbackUrls;
            }

            VideoAdTracking getTracking() {
                return tracking;
            }

            static class VideoAdTracking {
                private TrackingUrls urls;

                TrackingUrls getUrls() {
                    return urls;
                }

                static class TrackingUrls {
                    private String[] createViewUrls;
                    private String[] skipUrls;

                    String[] getCreateViewUrls() {
                        return createViewUrls;
                    }

                    String[] getSkipUrls() {
                        return skipUrls;
                    }
                }
            }

            String[] getClickTrackingUrls() {
                return clickTrackingUrls;
            }

            String[] getImpressionUrls() {
                return impressionUrls;
            }
        }
    }
}
