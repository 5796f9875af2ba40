// Stand-in for the Naver login SDK (com.navercorp.nid), which no registry here serves.
// A sign-in service, not rebuilt: it answers like a finished sign-in of a sample profile.
package com.navercorp.nid;

import android.content.Context;

import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

public final class NaverIdLoginSDK {

    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    public enum State { NEED_INIT, NEED_LOGIN, OK }

    public enum ErrorCode {
        NONE(""), FAILED("failed");

        private final String code;

        ErrorCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /** Test hook: the profile that NidOAuthLogin.callProfileApi answers with. */
    public NidProfileResponse profile = new NidProfileResponse();

    /** Test hook: when non-null, the button's sign-in and the profile call answer onFailure with this description. */
    public String failure;

    private String clientId;
    private String clientSecret;
    private String clientName;
    private String accessToken;
    private String refreshToken;
    private String tokenType;
    private long expiresAt;
    private State state = State.NEED_INIT;
    private ErrorCode lastErrorCode = ErrorCode.NONE;
    private String lastErrorDescription = "";

    private NaverIdLoginSDK() {
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.clientName = clientName;
        state = accessToken == null ? State.NEED_LOGIN : State.OK;
    }

    /** Called by NidOAuthLoginButton on a tap: a finished sign-in, or the failure set by a test. */
    public void signIn(OAuthLoginCallback callback) {
        if (failure != null) {
            setLastError(failure);
            callback.onFailure(-1, failure);
            return;
        }
        accessToken = "sample-access-token";
        refreshToken = "sample-refresh-token";
        tokenType = "bearer";
        expiresAt = System.currentTimeMillis() / 1000 + 3600;
        state = State.OK;
        lastErrorCode = ErrorCode.NONE;
        lastErrorDescription = "";
        callback.onSuccess();
    }

    public void setLastError(String description) {
        lastErrorCode = ErrorCode.FAILED;
        lastErrorDescription = description;
    }

    public void logout() {
        accessToken = null;
        refreshToken = null;
        tokenType = null;
        expiresAt = 0;
        state = State.NEED_LOGIN;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getTokenType() {
        return tokenType;
    }

    public State getState() {
        return state;
    }

    public ErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorDescription() {
        return lastErrorDescription;
    }

    public String getVersion() {
        return "stand-in";
    }
}
