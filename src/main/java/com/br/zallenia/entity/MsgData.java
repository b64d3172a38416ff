/*
 * Holds a list of title-and-content alerts plus a single alert_msg_btn string kept once for the
 * whole list, not per entry; getAlert_msg returns the stored list itself.
 */
package com.br.zallenia.entity;

import java.util.List;

public class MsgData {

    private List<AlertMsgBean> alert_msg;
    private String alert_msg_btn;

    public List<AlertMsgBean> getAlert_msg() {
        return alert_msg;
    }

    public String getAlert_msg_btn() {
        return alert_msg_btn;
    }

    public static class AlertMsgBean {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
