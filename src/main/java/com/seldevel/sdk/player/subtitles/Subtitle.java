package com.seldevel.sdk.player.subtitles;

import java.util.ArrayList;

/**
 *
 * Holds information about the subtitles.
 *
 */
public class Subtitle {
	/** start time (milliseconds). */
	private long start;
	/** end time (milliseconds). */
	private long end;
	/** rows content. */
	private ArrayList<SubtitleRow> rows;
	
	
	/**
	 * Instantiate a new Subtitle object.
	 */
	public Subtitle()
	{
		
	}
	
	/**
	 * Instantiate a new Subtitle object.
	 * @param start starting time (milliseconds)
	 * @param end end time (milliseconds)
	 * @param text subtitle text (not stored)
	 * @param subtitle subtitle rows
	 */
	public Subtitle(long start,long end,String text,ArrayList<SubtitleRow> subtitle)
	{
		setStart(start);
		setEnd(end);
		setRows(subtitle);
	}

	/**
	 * get starting time (milliseconds)
	 * @return the start
	 */
	public long getStart() {
		return start;
	}

	/**
	 * set starting time (milliseconds)
	 * @param start the start to set
	 */
	public void setStart(long start) {
		this.start = start;
	}

	/**
	 * get end time (milliseconds)
	 * @return the end
	 */
	public long getEnd() {
		return end;
	}

	/**
	 * set end time (milliseconds)
	 * @param end the end to set
	 */
	public void setEnd(long end) {
		this.end = end;
	}

	
	/**
	 * get subtitle rows.
	 * @return the rows
	 */
	public ArrayList<SubtitleRow> getRows() {
		return rows;
	}

	/**
	 * set subtitle rows.
	 * @param rows the rows to set
	 */
	public void setRows(ArrayList<SubtitleRow> rows) {
		this.rows = rows;
	}
	
	/**
	 * adds a new subtitle row.
	 * @param row the row to add
	 */
	public void addSubtitleRow(SubtitleRow row)
	{
		if (rows == null)
		{
			rows = new ArrayList<SubtitleRow>();
		}
		rows.add(row);
	}
	
	
}
