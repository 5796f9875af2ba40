// Stand-in for the Naver login SDK (com.navercorp.nid), which no registry here serves.
// A sign-in service, not rebuilt: it answers like a finished sign-in of a sample profile.
package com.navercorp.nid.profile;

public interface NidProfileCallback<T> {
    void onSuccess(T result);

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
