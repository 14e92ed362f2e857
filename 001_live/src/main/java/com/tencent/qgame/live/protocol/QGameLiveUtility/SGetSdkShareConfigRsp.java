/*
 * Carries four strings, title, subtitle, channel_url and portrait_url, as JCE tags 0 to 3. Each is
 * written only when non-null, and readFrom reads all four as optional tags in the same order.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetSdkShareConfigRsp extends JceStruct {
    public String title = "";
    public String subtitle = "";
    public String channel_url = "";
    public String portrait_url = "";

    public SGetSdkShareConfigRsp() {
    }

    public SGetSdkShareConfigRsp(String title, String subtitle, String channel_url, String portrait_url) {
        this.title = title;
        this.subtitle = subtitle;
        this.channel_url = channel_url;
        this.portrait_url = portrait_url;
    }

    /**
     * Because every field is a reference checked for null, a struct with all four fields null
     * serializes to no tags at all.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.title) {
            _os.write(this.title, 0);
        }
        if (null != this.subtitle) {
            _os.write(this.subtitle, 1);
        }
        if (null != this.channel_url) {
            _os.write(this.channel_url, 2);
        }
        if (null != this.portrait_url) {
            _os.write(this.portrait_url, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.title = _is.readString(0, false);
        this.subtitle = _is.readString(1, false);
        this.channel_url = _is.readString(2, false);
        this.portrait_url = _is.readString(3, false);
    }
}
