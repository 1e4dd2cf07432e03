/* Stand-in for Baidu's map SDK: the description of an overlay, made into one by BaiduMap. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
