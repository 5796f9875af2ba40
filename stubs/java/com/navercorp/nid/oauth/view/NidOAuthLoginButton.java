// Stand-in for the Naver login SDK (com.navercorp.nid), which no registry here serves.
// A sign-in service, not rebuilt: it answers like a finished sign-in of a sample profile.
package com.navercorp.nid.oauth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;

public class NidOAuthLoginButton extends Button {

    public NidOAuthLoginButton(Context context) {
        this(context, null);
    }

    public NidOAuthLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("네이버 로그인");
        }
    }

    public void setOAuthLogin(final OAuthLoginCallback callback) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaverIdLoginSDK.INSTANCE.signIn(callback);
            }
        });
    }
}
