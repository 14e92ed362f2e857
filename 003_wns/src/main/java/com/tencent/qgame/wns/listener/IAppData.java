/*
 * Supplies the uid session, named app properties, and app-to-WNS command name mapping.
 */
package com.tencent.qgame.wns.listener;

public interface IAppData {

    Object getUidSession();

    Object getAppInfo(String prop);

    /**
     * 得到WNS命令转换
     *
     * @param cmd
     * @return
     */
    String getWnsCmd(String cmd);

}
