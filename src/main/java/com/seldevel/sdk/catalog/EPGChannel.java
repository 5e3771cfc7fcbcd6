/*
 * Holds one EPG channel's identity: two numeric ids, a name, a picture URL and a media id. It is
 * built from server JSON by fromJSONData and crosses Android component boundaries as a Parcelable,
 * with writeToParcel and readFromParcel handling the same five fields in the same order. The
 * deprecated programme API keeps a per-day cache keyed by a "yyyy.MM.dd" string. getProgramms
 * answers from that cache when it can, otherwise asks SeldevelAPIManagerV2 for whole days and then
 * narrows the result to the requested hours. The cache is not parceled, so a copy rebuilt from a
 * Parcel starts without one.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EPGChannel implements Parcelable {
	/**
	 * Zero means no id: equals skips an id that is zero on either side and falls back to the other
	 * id.
	 */
	private int mInternalEpgId = 0;
	private int mExternalEpgId = 0;
	private String mPictureURL;
	private String mMediaID;
	private String mEPGChannelName;
	@Deprecated
	private Map<String, ArrayList<EPGProgram>> mPrograms;

	public static final Parcelable.Creator<EPGChannel> CREATOR = new Parcelable.Creator<EPGChannel>() {
		public EPGChannel[] newArray(int size) {
			return new EPGChannel[size];
		}

		public EPGChannel createFromParcel(Parcel source) {
			return new EPGChannel(source);
		}

	};
	/**
	 * public.constructor
	 */
	public EPGChannel() {
		super();
	}

	/**
	 * private.constructor
	 */
	private EPGChannel(Parcel in) {
		// Reads fields in exactly the order writeToParcel wrote them; changing one side alone
		// shifts every following value.
		readFromParcel(in);
	}

	/**
	 * Parses a channel from its JSON representation.
	 *
	 * @param data JSON text
	 * @return the channel, or null if the data could not be parsed
	 */
	public static EPGChannel fromJSONData(String data) {
		EPGChannel c = null;
		JSONObject o = null;
		// On bad JSON the error is logged and the method returns null instead of throwing.
		try {
			o = new JSONObject(data);
		} catch (Exception e) {
			SeldevelSDK.getSeldevelLogger().e("com.seldevel.sdk.catalog", "Failed parsing EPGChannel Data", e);
		}
		if (o != null) {
			c = new EPGChannel();
			// optInt yields 0 for a missing or non-numeric key, which equals then treats as an
			// unset id.
			int externalEpgId=o.optInt("CHANNEL_ID");
			int internalEpgId=o.optInt("EPG_CHANNEL_ID");
			String name = o.optString("NAME");
			String picUrl = o.optString("PIC_URL");
			String mediaId = o.optString("MEDIA_ID");
			// optString yields "" for a missing key, so both an absent and an empty MEDIA_ID end
			// up as "0".
			if (mediaId!=null&&mediaId.equals("")) {
				mediaId="0";
			}
			c.setEPGChannelName(name);
			c.setInternalEPGId(internalEpgId);
			c.setExternalEPGId(externalEpgId);
			c.setPicturlUrl(picUrl);
			c.setMediaId(mediaId);
			// Starts with an empty cache so the first getProgramms call checks it and, finding
			// nothing, goes to the server.
			c.mPrograms=new HashMap<String, ArrayList<EPGProgram>>();
		}
		return c;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The programme cache is deliberately left out of the parcel.
		dest.writeInt(mExternalEpgId);
		dest.writeInt(mInternalEpgId);
		dest.writeString(mEPGChannelName);
		dest.writeString(mPictureURL);
		dest.writeString(mMediaID);
	}
	private void readFromParcel(Parcel in) {
		mExternalEpgId=in.readInt();
		mInternalEpgId=in.readInt();
		mEPGChannelName=in.readString();
		mPictureURL=in.readString();
		mMediaID=in.readString();

	}
	/**
	 * @return the external EPG id
	 */
	public int getExternalEPGId() {
		return mExternalEpgId;
	}

	/**
	 * @param mEPGId
	 *            the external EPG id to set
	 */
	public void setExternalEPGId(int mEPGId) {
		this.mExternalEpgId = mEPGId;
	}


	
	/**
	 * @return the internal EPG id
	 */
	public int getInternalEPGId() {
		return mInternalEpgId;
	}

	/**
	 * @param mEPGId
	 *            the internal EPG id to set
	 */
	public void setInternalEPGId(int mEPGId) {
		this.mInternalEpgId = mEPGId;
	}

	/**
	 * @return the external EPG id
	 */
	@Deprecated
	public int getEPGId() {
		return getExternalEPGId();
	}

	/**
	 * @param mEPGId
	 *            the external EPG id to set
	 */
	@Deprecated
	public void setEPGId(int mEPGId) {
		setExternalEPGId(mEPGId);
	}

	/**
	 * @return the pictureURL
	 */
	public String getPictureUrl() {
		return mPictureURL;
	}

	/**
	 * @param mPictureURL
	 *            the pictureURL to set
	 */
	public void setPicturlUrl(String mPictureURL) {
		this.mPictureURL = mPictureURL;
	}

	/**
	 * @return the mediaID
	 */
	public String getMediaId() {
		return mMediaID;
	}

	/**
	 * @param mMediaID
	 *            the mediaID to set
	 */
	public void setMediaId(String mMediaID) {
		this.mMediaID = mMediaID;
	}

	/**
	 * @return the ePGChannelName
	 */
	public String getEPGChannelName() {
		return mEPGChannelName;
	}

	/**
	 * @param mEPGChannelName
	 *            the ePGChannelName to set
	 */
	public void setEPGChannelName(String mEPGChannelName) {
		this.mEPGChannelName = mEPGChannelName;
	}

	/**
	 * Requests the programmes of the current day.
	 */
	@Deprecated
	public void getTodayProgramms(
			final OnEpgProgrammsReceived programmsResponse) {
		getProgramms(resetToDay(new Date()), getEndOFTheDay(new Date()),
				programmsResponse);
	}

	@Deprecated
	public void getProgramms(final Date fromDate, final Date toDate,
			final OnEpgProgrammsReceived programmsResponse) {
		// The cache is used only when the range fits inside fromDate's day, e.g. 10:00 to 23:00 of
		// one day; a range ending after that day's midnight, or a missing or empty cached list,
		// falls through to the server.
		if (mPrograms != null && !toDate.after(getEndOFTheDay(fromDate))) {

			ArrayList<EPGProgram> programmsTemp = mPrograms.get(dateFormatter(fromDate));
			if(programmsTemp!=null&&programmsTemp.size()>0){
				programmsResponse.OnReceived(getProgrammsByHours(fromDate, toDate,
						programmsTemp));
				return;
			}
			
		} 
		
		// Widens the request to the start of fromDate's day and the end of toDate's day, using the
		// external id as the channel key.
		SeldevelAPIManagerV2.getInstance().requestEPGChannelProgrammeByDates(
				getExternalEPGId() + "", resetToDay(fromDate),
				getEndOFTheDay(toDate), true,
				new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<EPGProgram>>() {

					@Override
					public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
						programmsResponse.OnError(type);

					}

					@Override
					public void onData(SeldevelAPIManagerV2.APIResponse<List<EPGProgram>> data) {
						// The full response is cached under fromDate's day key before being
						// filtered down to the requested hours.
						setPrograms(fromDate, (ArrayList<EPGProgram>) data
								.getResponse());
						programmsResponse.OnReceived(getProgrammsByHours(
								fromDate, toDate,
								(ArrayList<EPGProgram>) data.getResponse()));

					}
				});

	}

	/**
	 * Filters the given programmes to those within the time frame.
	 */
	@Deprecated
	private ArrayList<EPGProgram> getProgrammsByHours(Date fromDate,
			Date toDate, ArrayList<EPGProgram> programms) {
		ArrayList<EPGProgram> retProgramms = new ArrayList<EPGProgram>();
		for (int i = 0; i < programms.size(); i++) {
			if (programms.get(i).isInTimeFrame(fromDate, toDate)) {
				retProgramms.add(programms.get(i));
			}
		}
		return retProgramms;
	}

	/**
	 * Formats the date as the programme cache key.
	 */
	private String dateFormatter(Date date) {
		// Two times on the same local day yield the same key, so all lookups for one day share one
		// cache entry.
		String s = DateFormat.format("yyyy.MM.dd", date).toString();
		return s;
	}

	/**
	 * Returns the start of the given day.
	 */
	private Date resetToDay(Date date) {
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		// Hour, minute and second are cleared, but the millisecond field keeps its value.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}

	/**
	 * Returns midnight at the end of the given day.
	 */
	private Date getEndOFTheDay(Date date) {
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		// Hour 24 rolls over under the default lenient calendar to 00:00 of the following day,
		// which is the exclusive end of the given day.
		c.set(Calendar.HOUR_OF_DAY, 24);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}

	/**
	 * Caches the programmes for the day of the given date.
	 */
	@Deprecated
	public void setPrograms(Date date, ArrayList<EPGProgram> programms) {
		if (mPrograms == null) {
			mPrograms = new HashMap<String, ArrayList<EPGProgram>>();
		}
		mPrograms.put(dateFormatter(date),programms);
	}

	@Override
	public String toString() {
		return "EPGChannel [mInternalEpgId=" + mInternalEpgId
				+ ", mExternalEpgId=" + mExternalEpgId
				+ ", mEPGChannelName=" + mEPGChannelName + ", mPictureURL="
				+ mPictureURL + ", mMediaID=" + mMediaID + "]";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o!=null&&o instanceof EPGChannel) {
			EPGChannel other= (EPGChannel) o;
			// External ids are compared only when both are non-zero; otherwise the internal ids
			// are compared, and if neither pair is usable the check falls back to object identity.
			if(other.getExternalEPGId() != 0&&getExternalEPGId() != 0){
				return other.getExternalEPGId()==getExternalEPGId();
			}else if (other.getInternalEPGId() != 0&&getInternalEPGId() != 0){
				return other.getInternalEPGId()==getInternalEPGId();
			}
		}

		return super.equals(o);
	}
	
	// //////////////////////////////////////////////////////////////////////////////////////////
	// interfaces
	// //////////////////////////////////////////////////////////////////////////////////////////

	@Deprecated
	public static interface OnEpgProgrammsReceived {
		/**
		 * Receives the programmes that fall inside the requested time frame, either from the cache
		 * or after a server request.
		 */
		void OnReceived(ArrayList<EPGProgram> channelProgramms);

		void OnError(SeldevelAPIManagerV2.APIErrorTypes type);
	}
}
