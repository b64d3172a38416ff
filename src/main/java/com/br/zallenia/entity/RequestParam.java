/*
 * Bundles what one request needs: a url, a params object of any type, an Android Context, an int
 * flag and two strings. The five-argument constructor fills all of these except type, which must
 * be set with setType. pfid has only a setter, so it cannot be read back through this class.
 */
package com.br.zallenia.entity;

import android.content.Context;

public class RequestParam {

    private String url;
    /**
     * Typed as Object, so any value fits and the receiver must know the real type.
     */
    private Object params;
    private Context context;
    private int flag;
    private String pfid;
    private String type;

    /**
     * Leaves every reference null and flag zero, so each needed value must be set before the
     * object is used.
     */
    public RequestParam() {
    }

    public RequestParam(String url, Object params, Context context, int flag, String pfid) {
        this.url = url;
        this.params = params;
        this.context = context;
        this.flag = flag;
        this.pfid = pfid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
