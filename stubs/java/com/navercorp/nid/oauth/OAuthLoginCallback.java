// Stand-in for the Naver login SDK (com.navercorp.nid), which no registry here serves.
// A sign-in service, not rebuilt: it answers like a finished sign-in of a sample profile.
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
