/*
 * Holds a route's numeric ID and name, and toString returns only the name, which defaults to
 * empty.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay.bean;

/**
 * 路线相关信息
 */
public class WantSayBusLineInfo {
    public int id;//路线ID
    public String linename = "";//路线名称

    @Override
    public String toString() {
        return linename;
    }
}
