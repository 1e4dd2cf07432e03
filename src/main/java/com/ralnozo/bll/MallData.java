package com.ralnozo.bll;

import com.ralnozo.model.AdInfo;
import com.ralnozo.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/** The mall home's ads and products, as the server last sent them (FragmentZXSC). */
public class MallData {

	private static final List<AdInfo> ads = new ArrayList<AdInfo>();
	private static final List<ProductInfo> products = new ArrayList<ProductInfo>();

	public static List<AdInfo> getAds() {
		return ads;
	}

	public static List<ProductInfo> getProducts() {
		return products;
	}
}
