/*
 * Serializable holder of five String fields with a getter and setter for each; it is the type of
 * the ETXX field in WSeJKDACX_TSRQResBean, and nothing here validates or limits the values.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 儿童信息bean
 *
 */
public class WSeETXXBean implements Serializable {
    private static final long serialVersionUID = 3974760500849847155L;

    private String FQXM;
    private String FQJBS;
    private String MQXM;
    private String MQJBS;
    private String ETHBXX;

    public String getFQXM() {
        return FQXM;
    }

    public void setFQXM(String fQXM) {
        FQXM = fQXM;
    }

    public String getFQJBS() {
        return FQJBS;
    }

    public void setFQJBS(String fQJBS) {
        FQJBS = fQJBS;
    }

    public String getMQXM() {
        return MQXM;
    }

    public void setMQXM(String mQXM) {
        MQXM = mQXM;
    }

    public String getMQJBS() {
        return MQJBS;
    }

    public void setMQJBS(String mQJBS) {
        MQJBS = mQJBS;
    }

    public String getETHBXX() {
        return ETHBXX;
    }

    public void setETHBXX(String eTHBXX) {
        ETHBXX = eTHBXX;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as the text null instead of throwing, so this
        // is safe to log on a partly filled bean, e.g. "FQXM=null".
        return "WSeETXXBean [FQXM=" + FQXM + ", FQJBS=" + FQJBS + ", MQXM="
                + MQXM + ", MQJBS=" + MQJBS + ", ETHBXX=" + ETHBXX + "]";
    }

}
