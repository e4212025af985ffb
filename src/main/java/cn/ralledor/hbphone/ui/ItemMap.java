/*
 * toString follows the page mode. It uses startname in start mode (cityidex 1) and cityname
 * otherwise, and gives an empty string when the key is absent.
 */
package cn.ralledor.hbphone.ui;

import java.util.HashMap;

/**
 * 搜索结果的一行（字段名到值）；显示为城市名或站点名
 */
class ItemMap extends HashMap {

	ItemMap(CityIndexActivity activity) {
		super();
	}

	@Override
	public String toString() {
		Object name = get(CityIndexActivity.cityidex == 1 ? "startname" : "cityname");
		return name == null ? "" : name.toString();
	}
}
