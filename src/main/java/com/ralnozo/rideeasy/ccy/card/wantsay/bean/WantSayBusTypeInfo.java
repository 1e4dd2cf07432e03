/*
 * Holds a numeric ID and a content string, which defaults to empty.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay.bean;

/**
 * 公交速约线路类型
 */
public class WantSayBusTypeInfo {
    public int id;
    public String content = "";
}
