package com.seldevel.sdk.player.subtitles;

/**
 * 
 * holds information about a subtitle row
 *
 */
public class SubtitleRow {
	
	/**
	 * type: regular or blackbox
	 */
	private TYPE type;
	
	/**
	 * row position
	 */
	private  int row_position;
	
	/**
	 * direction (left,right,center)
	 */
	private DIR direction;

	/**
	 * row text
	 */
	private String text;
	

	/**
	 * instantiate a new SubtitleRow object.
	 */
	public SubtitleRow()
	{
		
	}
	
	/**
	 * instantiate a new SubtitleRow object.
	 * @param text
	 * @param row_position
	 * @param direction
	 * @param type
	 */
	public SubtitleRow(String text, int row_position,DIR direction,TYPE type)
	{
		setText(text);
		setRow_position(row_position);
		setDirection(direction);
		setType(type);
	}

	/**
	 * get row text.
	 * @return the text
	 */
	public String getText() {
		return text;
	}


	/**
	 * set row text, prefixed with a left-to-right mark.
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = "\u200E" + text;
	}

	/**
	 * get row position.
	 * @return the row positions
	 */
	public int getRow_position() {
		return row_position;
	}

	/**
	 * set row position.
	 * @param row_position the row positions to set
	 */
	public void setRow_position(int row_position) {
		this.row_position = row_position;
	}

	/**
	 * get direction.
	 * @return the direction
	 */
	public DIR getDirection() {
		return direction;
	}

	/**
	 * set direction.
	 * @param direction the direction to set
	 */
	public void setDirection(DIR direction) {
		this.direction = direction;
	}

	/**
	 * get type.
	 * @return the type
	 */
	public TYPE getType() {
		return type;
	}

	/**
	 * set type.
	 * @param type the type to set
	 */
	public void setType(TYPE type) {
		this.type = type;
	}

	/**
	 * enum: row direction (left,right,center)
	 */
	public enum DIR 
	{
		right,
		left,
		center
	}

	/**
	 * enum: row  type (regular or blackbox)
	 */
	public enum TYPE
	{
		REGULAR,
		BLACKBOX
	}
}
