// Stand-in for the Didomi consent SDK (see Didomi): the initialization parameters the app passes.
package io.didomi.sdk;

public class DidomiInitializeParameters {
    public final String apiKey;
    public final String languageCode;

    public DidomiInitializeParameters(String apiKey, String localConfigurationPath, String remoteConfigurationUrl, String providerId,
            boolean disableDidomiRemoteConfig, String languageCode, String noticeId, String androidTvNoticeId, boolean androidTvEnabled) {
        this.apiKey = apiKey;
        this.languageCode = languageCode;
    }
}
