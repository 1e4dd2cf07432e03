package com.ralnozo.bll;

import com.ralnozo.option.OptionRepository;

import java.util.List;

/**
 * The pictures the old main page's guide gallery turns through: its options.
 */
public class CarouselData {

	public static List getItems() {
		return OptionRepository.getAll();
	}
}
