// Stand-in for FirebaseUI Auth's FlowParameters (not served here): what the sign-in screen is
// started with. Only the app name, theme and logo are used by the stand-in screen.
package com.firebase.ui.auth.data.model;

import com.firebase.ui.auth.AuthUI;

import java.io.Serializable;
import java.util.List;

public class FlowParameters implements Serializable {
    public final String appName;
    public final int themeId;
    public final int logoId;

    public FlowParameters(String appName, List<AuthUI.IdpConfig> providers, AuthUI.IdpConfig defaultProvider,
                          int themeId, int logoId, String termsUrl, String privacyUrl,
                          boolean credentials, boolean hints, boolean anonymousUpgrade,
                          boolean alwaysShowChoice, boolean lockOrientation,
                          String emailLink, Object resetSettings, Object pickerLayout) {
        this.appName = appName;
        this.themeId = themeId;
        this.logoId = logoId;
    }
}
