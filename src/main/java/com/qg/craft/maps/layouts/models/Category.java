/*
 * Category record Gson fills from JSON keys matching these field names.
 */
package com.qg.craft.maps.layouts.models;

public class Category
{
	public int id;
	public int sortId;
	public int parentId;
	public int albumCount;
	public String name;
	public String picture;
	public String thumb;
}
