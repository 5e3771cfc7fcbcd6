/*
 * Holds one comment on an EPG program, filled by Gson from the JSON keys named in the
 * SerializedName annotations. Program id, writer, header and content can only be read here, while
 * comment id, language and creation date also have setters.
 */
package com.seldevel.sdk.catalog;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SeldevelEpgProgramComment {

	@SerializedName("ContentText")
	protected String mContent;
	@SerializedName("Header")
	protected String mHeader;

	@SerializedName("ID")
	private int mID;

	@SerializedName("EPGProgramID")
	protected int mProgramID;

	@SerializedName("Writer")
	protected String mWriter;

	@SerializedName("Language")
	private int mLanguageID;

	@SerializedName("LanguageName")
	private String mLanguageName;

	/**
	 * Gson's date handling parses this value, so the accepted text format depends on how the Gson
	 * instance that reads the JSON is set up.
	 */
	@SerializedName("CreateDate")
	private Date mCreateDate;

	public SeldevelEpgProgramComment() {
		super();
	}

	/**
	 * Widens the stored int program id to long without changing its value.
	 */
	public long getEpgProgramID() {
		return mProgramID;
	}

	public String getWriter() {
		return mWriter;
	}

	public String getHeader() {
		return mHeader;
	}

	public String getContent() {
		return mContent;
	}

	public int getCommentID() {
		return mID;
	}

	public void setCommentID(int id) {
		mID = id;
	}

	public int getLanguageID() {
		return mLanguageID;
	}

	public void setLanguageID(int languageID) {
		mLanguageID = languageID;
	}

	public String getLanguageName() {
		return mLanguageName;
	}

	public void setLanguageName(String languageName) {
		mLanguageName = languageName;
	}

	public Date getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(Date createDate) {
		this.mCreateDate = createDate;
	}
}
