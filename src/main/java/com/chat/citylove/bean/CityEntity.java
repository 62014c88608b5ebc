/*
 * Immutable pair of province and city names for one city-picker entry, set once in the constructor
 * and read through two getters.
 */
package com.chat.citylove.bean;

/**
 * 城市选择中的一项：省份和城市。
 */
public class CityEntity {

	private String Prov, City;

	public CityEntity(String prov, String city) {
		this.Prov = prov;
		this.City = city;
	}

	public String getProv() {
		return Prov;
	}

	public String getCity() {
		return City;
	}
}
