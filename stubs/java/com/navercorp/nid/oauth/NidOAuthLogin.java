// Stand-in for the Naver login SDK (com.navercorp.nid), which no registry here serves.
// A sign-in service, not rebuilt: it answers like a finished sign-in of a sample profile.
package com.navercorp.nid.oauth;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

public class NidOAuthLogin {

    public void callProfileApi(NidProfileCallback<NidProfileResponse> callback) {
        NaverIdLoginSDK sdk = NaverIdLoginSDK.INSTANCE;
        if (sdk.failure != null) {
            sdk.setLastError(sdk.failure);
            callback.onFailure(-1, sdk.failure);
        } else if (sdk.getAccessToken() == null) {
            sdk.setLastError("not signed in");
            callback.onFailure(401, "not signed in");
        } else {
            callback.onSuccess(sdk.profile);
        }
    }

    public void callDeleteTokenApi(OAuthLoginCallback callback) {
        NaverIdLoginSDK.INSTANCE.logout();
        callback.onSuccess();
    }
}
