/*
 * Gson target for one element of a multi-channel EPG reply, pairing a channel id with its
 * programmes, which EPGMultiProgramListTask folds into a map.
 */
package com.seldevel.sdk.api;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.catalog.EPGProgram;

import java.util.ArrayList;
import java.util.List;

class EPGChannelAndPrograms {
	public EPGChannelAndPrograms() {
	}

	@SerializedName("EPG_CHANNEL_ID")
	private String mEPGChannelId;

	/**
	 * Starts as an empty list, so a reply that lacks this key still yields a non-null list.
	 */
	@SerializedName("EPGChannelProgrammeObject")
	private List<EPGProgram> mPrograms = new ArrayList<EPGProgram>();

	String getChannelId() {
		return mEPGChannelId;
	}

	List<EPGProgram> getPrograms() {
		return mPrograms;
	}
}
