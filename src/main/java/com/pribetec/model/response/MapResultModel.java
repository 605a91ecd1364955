/*
 * One map location: city, district and address text with double map_x and map_y, an int zoomlevel,
 * and the ROWID and pcount ints.
 */
package com.pribetec.model.response;

import com.pribetec.BaseModel;

public class MapResultModel extends BaseModel {
	
	private static final long serialVersionUID = -3011490143642891719L;

	public String city;

	public String district;

	public String address;

	public double map_x;

	public double map_y;

	public int ROWID;

	public int zoomlevel;

	
	public int pcount;
}
