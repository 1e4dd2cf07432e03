package com.ralnozo.bll;

import com.ralnozo.model.CartProduct;

import java.util.ArrayList;
import java.util.List;

/** The products of the shopping cart, as the server last described them (Left_gwc's CartLoadTask). */
public class CartManager {

	private static final List<CartProduct> products = new ArrayList<CartProduct>();

	public static List<CartProduct> getProducts() {
		return products;
	}
}
