/*
 * Fetches the category list from the remote API and decodes it with Gson into APIResponse.CatList.
 */
package com.qg.craft.maps.layouts.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.gvdoor.lib.helper.HttpHelper;
import com.qg.craft.maps.layouts.models.APIResponse;
import com.qg.craft.maps.layouts.models.Category;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CategoryPaser {
	static final String tag="CategoryPaser";
	public static List<Category> getListCategories(){
		
		String url="http://api.example/PhotoApi/getListCategories";
		
		List<Category> list=new ArrayList<Category>();
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The parentId sent is always 6; callers cannot choose another parent.
			params.add(new BasicNameValuePair("parentId", "6"));

			Gson gson = new Gson();
			String json = HttpHelper.makeServiceCall(url, 1, params);
			APIResponse rs = gson.fromJson(json, APIResponse.class);
			// A null reply makes rs null, so this line throws and the catch returns the empty
			// list; the result is never null.
			if(rs.CatList!=null) list = rs.CatList;
			
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.getListAlbumSearch(): " + ex.toString());
		}
		return list;
		
	}
}
