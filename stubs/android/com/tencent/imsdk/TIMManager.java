/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMManager). The IM server cannot be had (and
 * the served imsdk's native library does not load), so login happens in the process: it fails with
 * ERR_INVALID_PARAMETERS when the user id or the user sig is empty and otherwise succeeds, making
 * that user the logged-in one (getLoginUser). The user sig itself cannot be checked here. The
 * callback runs before login returns. setOfflinePushToken needs a logged-in user (else
 * ERR_NOT_LOGGED_IN) and a non-empty token (else ERR_INVALID_PARAMETERS) and keeps the token
 * (getOfflinePushToken).
 */
package com.tencent.imsdk;

public final class TIMManager {
    /** Error code of a login with an empty user id or user sig. */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    /** Error code of a call that needs a logged-in user. */
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final TIMManager INSTANCE = new TIMManager();

    private volatile String loginUser;
    private volatile TIMOfflinePushToken offlinePushToken;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's id, or null before a successful login. */
    public String getLoginUser() {
        return loginUser;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            callBack.onError(ERR_INVALID_PARAMETERS, "user id or user sig is empty");
            return;
        }
        loginUser = identifier;
        callBack.onSuccess();
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        if (loginUser == null) {
            callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (token == null || token.getToken() == null || token.getToken().isEmpty()) {
            callBack.onError(ERR_INVALID_PARAMETERS, "token is empty");
            return;
        }
        offlinePushToken = token;
        callBack.onSuccess();
    }

    /** The token last set with setOfflinePushToken, or null. */
    public TIMOfflinePushToken getOfflinePushToken() {
        return offlinePushToken;
    }
}
