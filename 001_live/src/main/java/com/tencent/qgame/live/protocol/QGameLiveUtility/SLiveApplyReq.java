/*
 * Request with title, description, game_id, an expect_duration int and a nested SGetModelConfReq,
 * encoded as JCE tags 0 to 4. References are written only when non-null, so a null
 * sdk_model_conf_req drops tag 4 entirely while expect_duration is always sent.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveApplyReq extends JceStruct {
    public String title = "";
    public String description = "";
    public String game_id = "";
    public int expect_duration = 0;
    public SGetModelConfReq sdk_model_conf_req = null;

    public SLiveApplyReq() {
    }

    public SLiveApplyReq(String title, String description, String game_id, int expect_duration, SGetModelConfReq sdk_model_conf_req) {
        this.title = title;
        this.description = description;
        this.game_id = game_id;
        this.expect_duration = expect_duration;
        this.sdk_model_conf_req = sdk_model_conf_req;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.title) {
            _os.write(this.title, 0);
        }
        if (null != this.description) {
            _os.write(this.description, 1);
        }
        if (null != this.game_id) {
            _os.write(this.game_id, 2);
        }
        _os.write(this.expect_duration, 3);
        // The nested struct is written as one tagged field containing its own tags 0 to 10, which
        // do not clash with this struct's tags.
        if (null != this.sdk_model_conf_req) {
            _os.write(this.sdk_model_conf_req, 4);
        }
    }

    /**
     * Static template shared by every instance, telling readFrom which struct type to decode at
     * tag 4.
     */
    static SGetModelConfReq cache_sdk_model_conf_req = new SGetModelConfReq();

    public void readFrom(JceInputStream _is) {
        this.title = _is.readString(0, false);
        this.description = _is.readString(1, false);
        this.game_id = _is.readString(2, false);
        this.expect_duration = _is.read(this.expect_duration, 3, false);
        this.sdk_model_conf_req = (SGetModelConfReq) _is.read(cache_sdk_model_conf_req, 4, false);
    }
}
