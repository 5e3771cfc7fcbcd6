/*
 * Abstract base for subtitle readers: it keeps a list of Subtitle entries and finds the one
 * covering a playback time, remembering its index in lastPos. The constructor ignores its
 * argument, so subtitles stays null until a subclass assigns it, and getSubtitle needs it set.
 * readXmlFromString turns an XML string into a DOM Document, turning off external entity loading
 * where the parser supports it.
 */
package com.seldevel.sdk.player.subtitles;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class SubtitlesReader {
	
	protected ArrayList<Subtitle> subtitles;
	
	protected int lastPos;
	
	protected final String START_MILLIS_JSON_FIELD = "startMillis";
	protected final String END_MILLIS_JSON_FIELD = "endMillis";
	protected final String TEXT_JSON_FIELD = "text";

	/**
	 * Instantiate a new SubtitlesReader
	 */
	public SubtitlesReader(JSONArray subsFile)
	{
		
	}
	
	/**
	 * get a subtitle object for the given time(milliseconds).
	 * @param time
	 * @return Subtitle object.
	 */
	public Subtitle getSubtitle(long time)
	{
		lastPos = -1;
		// Linear scan over inclusive ranges; the first match wins, so for entries [0,1000] and
		// [1000,2000] a time of 1000 returns the first.
		for(int i=0 ;i<subtitles.size(); i++)
		{
			lastPos = -1;
			if(subtitles.get(i).getStart()<=time &&
					subtitles.get(i).getEnd()>=time)
			{ 
				lastPos = i;
				break;
			}
		}
		
		// lastPos stays -1 when no entry covers the time, which gives null.
		return lastPos<0? null:subtitles.get(lastPos);
	}
	
	public void resetSecondsCoutner()
	{
		lastPos = -1;
	}
	
	protected Document readXmlFromString(String xml)
	{
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
		setOptionalFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
		setOptionalFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setOptionalFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);


		try { 
		        DocumentBuilder db = factory.newDocumentBuilder(); 
		        // Any external entity or DTD reference resolves to an empty stream, so nothing
		        // outside the string is read.
		        db.setEntityResolver(new EntityResolver() {
		        	@Override
		        	public InputSource resolveEntity(String publicId, String systemId) {
		        		return new InputSource(new StringReader(""));
		        	}
		        });
		        InputSource inputSource = new InputSource();
		        inputSource.setCharacterStream(new StringReader(xml));
		        doc = db.parse(inputSource); 
		} catch (IOException e) { 
		        e.printStackTrace();
		} catch (SAXException e) { 
		        e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		// Null when configuration or parsing failed, since each exception is only printed.
		return doc;
		
	}
	
	/**
	 * setFeature throws for features the parser lacks; ignoring that lets parsing go ahead with
	 * the features it does support.
	 */
	private static void setOptionalFeature(DocumentBuilderFactory factory, String feature, boolean value)
	{
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}
}
