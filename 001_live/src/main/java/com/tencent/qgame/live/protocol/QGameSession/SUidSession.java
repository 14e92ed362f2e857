/*
 * Holds a user's login identity as a JCE struct at tags 0 to 5: a numeric uid, openid and access
 * token strings, login and user type codes, and an app id. Both type fields are plain ints that
 * take their defaults from enum constants' values and are always written. The strings are skipped
 * when null.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUidSession extends JceStruct {

    public long uid = 0L;
    public String openid = "";
    public String access_token = "";
    public int login_type = ELoginType.EM_LOGIN_TYPE_NONE.value();
    /**
     * The default comes from value(), so it starts at 0 for EM_USER_TYPE_REG; EUserType.convert is
     * needed to get a constant back.
     */
    public int user_type = EUserType.EM_USER_TYPE_REG.value();
    public String appid = "";
    public SUidSession() {
    }

    public SUidSession(long uid, String openid, String access_token, int login_type, int user_type, String appid) {
        this.uid = uid;
        this.openid = openid;
        this.access_token = access_token;
        this.login_type = login_type;
        this.user_type = user_type;
        this.appid = appid;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(uid, 0);
        if (null != openid) {
            _os.write(openid, 1);
        }
        if (null != access_token) {
            _os.write(access_token, 2);
        }
        _os.write(login_type, 3);
        _os.write(user_type, 4);
        if (null != appid) {
            _os.write(appid, 5);
        }
    }

    static int cache_login_type = 0;
    static int cache_user_type = 0;

    public void readFrom(JceInputStream _is) {
        this.uid = _is.read(this.uid, 0, false);
        this.openid = _is.readString(1, false);
        this.access_token = _is.readString(2, false);
        // If either type tag is absent, the value set at construction stays in place.
        this.login_type = _is.read(this.login_type, 3, false);
        this.user_type = _is.read(this.user_type, 4, false);
        this.appid = _is.readString(5, false);
    }
}
