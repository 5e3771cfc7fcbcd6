/*
 * Builds the subtitle list from a JSON array: each entry's start and end millis become a Subtitle,
 * and its text field, an XML fragment of L elements, is parsed into one SubtitleRow per element
 * carrying type, position, direction and text.
 */
package com.seldevel.sdk.player.subtitles;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class YesSubtitlesReader extends SubtitlesReader 
{

	
	/**
	 * Instantiate a new YesSubtitlesReader from a JSON array of subtitle entries.
	 * @param subsFile entries holding start/end times and the row markup as text.
	 */
	public YesSubtitlesReader(JSONArray subsFile)
	{
		super(subsFile);
		
		// Sized to the entry count, but entries that fail to parse are skipped, so the list can
		// end up shorter.
		subtitles = new ArrayList<Subtitle>(subsFile.length());
		
		// go over all subtitle entries
		for(int i=0;i<subsFile.length();++i)
		{
			try 
			{
				JSONObject jObg = subsFile.getJSONObject(i);
				Subtitle sub = new Subtitle();
				sub.setStart(jObg.getLong(START_MILLIS_JSON_FIELD));
				sub.setEnd(jObg.getLong(END_MILLIS_JSON_FIELD));
				parseXml(jObg.getString(TEXT_JSON_FIELD),sub);
				
				subtitles.add(sub);

			} catch (JSONException e) {
				// A JSONException in one entry drops only that entry; the loop goes on with the
				// next one.
				e.printStackTrace();
			}
		}		
	}

	private void parseXml(String xml,Subtitle sub)
	{
		// Wrapping the fragment in one root element lets several sibling L elements parse as a
		// single document; a null result adds no rows.
		Document doc = readXmlFromString("<xml>"+xml+"</xml>"); 

		if(doc!=null)
		{
			NodeList rows = doc.getElementsByTagName("L");
			
			// get rows
			for(int i=0;i<rows.getLength();++i)
			{
				SubtitleRow row = new SubtitleRow();
				
				String type = rows.item(i).getAttributes().getNamedItem("type").getNodeValue();
				// Any value other than "regular", after trimming, maps to BLACKBOX.
				row.setType(type.trim().equals("regular")?SubtitleRow.TYPE.REGULAR:SubtitleRow.TYPE.BLACKBOX);
				
				int pos = Integer.parseInt(rows.item(i).getAttributes().getNamedItem("pos").getNodeValue());
				row.setRow_position(pos);
				
				String dir = rows.item(i).getAttributes().getNamedItem("dir").getNodeValue();
				// valueOf needs the attribute to match a DIR constant name exactly, case included.
				row.setDirection(SubtitleRow.DIR.valueOf(dir));
				
				row.setText( rows.item(i).getTextContent());
				
				
				
				sub.addSubtitleRow(row);
				
			}
		}
	
		
		
	}
}
