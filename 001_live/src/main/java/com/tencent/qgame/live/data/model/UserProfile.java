/*
 * User identity record that writes its six fields by hand as objects in a fixed order and reads
 * them back in the same order. Externalizable needs a public no-argument constructor, which the
 * implicit default constructor supplies.
 */
package com.tencent.qgame.live.data.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 用户信息实体，持久化到本地，Serializable 存储
 */
public class UserProfile implements Externalizable {

    /**
     * 主播角色
     */
    public static final int USER_ROLE_ANCHOR = 1020;

    public long uid;
    public long uin;
    public String nickName;
    public String headerUrl;
    public int role;
    public String channelId;

    /**
     * Must read in exactly the order that writeExternal writes. The primitives were stored boxed,
     * so they come back as Long and Integer and are unboxed by the casts. Reordering either
     * method, or adding a field to only one of them, breaks data already stored.
     */
    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        this.uid = (Long) objectInput.readObject();
        this.uin = (Long) objectInput.readObject();
        this.nickName = (String) objectInput.readObject();
        this.headerUrl = (String) objectInput.readObject();
        this.role = (Integer) objectInput.readObject();
        this.channelId = (String) objectInput.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        // writeObject autoboxes each primitive, so uid, uin and role are written as full objects
        // rather than raw longs and ints.
        objectOutput.writeObject(uid);
        objectOutput.writeObject(uin);
        objectOutput.writeObject(nickName);
        objectOutput.writeObject(headerUrl);
        objectOutput.writeObject(role);
        objectOutput.writeObject(channelId);
    }
}
