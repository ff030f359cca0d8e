/*
 * Generic serializable envelope that pairs a header of type H with a body of type B, set and read
 * through plain accessors with no null checks.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 报文基础bean，由报文头和报文体组成
 */
public class WSeBaseBean<H, B> implements Serializable {
    private static final long serialVersionUID = 4263741182116914365L;
    // 报文头
    private H HEAD;
    // 报文体
    private B BODY;

    public B getBODY() {
        return BODY;
    }

    public void setBODY(B bODY) {
        BODY = bODY;
    }

    public H getHEAD() {
        return HEAD;
    }

    public void setHEAD(H hEAD) {
        HEAD = hEAD;
    }

}
