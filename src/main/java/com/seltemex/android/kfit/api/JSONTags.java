/*
 * Holds the JSON key names for poke, company trek and team fields as constants, so code that reads
 * or writes those objects shares one spelling per key.
 */
package com.seltemex.android.kfit.api;

public class JSONTags {
	
	public final static String TAG_POKE_IMAGE_URL = "imageUrl";
	public final static String TAG_POKE_HEADER_TEXT_2= "headerText2";
	public final static String TAG_POKE_TYPE_ID = "typeId";
	public final static String TAG_POKE_TO_ID = "toId";
	
	public final static String TAG_COMPANY_TREK_ID = "companyTrekId";
	
	public final static String TAG_TEAM_NAME = "name";
	public final static String TAG_TEAM_DESCRIPTION = "description";
	public final static String TAG_TEAM_ID = "id";
	
}
