package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants;

import java.util.ArrayList;
import java.util.List;

/***
 * 		a class for serializing / deserialing group rule objects retrieved from a seldevel api
 */
public class SeldevelGroupRuleObject implements Parcelable {

	@SerializedName("RuleID")
	private int mId;
	@SerializedName("Name")
	private String mName;
	@SerializedName("TagTypeID")
	private int mTagTypeId;
	@SerializedName("DynamicDataKey")
	private String mDynamicDataKey;
	@SerializedName("TagValue")
	private String mTagValue;
	@SerializedName("AllTagValues")
	private List<String> mAllTagValues;
	@SerializedName("IsActive")
	private boolean mActive;
	@SerializedName("BlockType")
	private int mBlockType;
	
	public SeldevelGroupRuleObject() {
		// Starts the tag list empty, so getTags() is not null when the JSON has no AllTagValues.
		mAllTagValues = new ArrayList<String>();
	}

	/**
	 * @return the group rule Id
	 */
	public int getId() {
		return mId;
	}

	/**
	 * @return the group rule Name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @return the group rule Tag Type Id
	 */
	public int getTagTypeId() {
		return mTagTypeId;
	}

	/**
	 * 
	 * @return the group rule dynamic data key
	 */
	public String getDynamicDataKey() {
		return mDynamicDataKey;
	}

	/**
	 * 
	 * @return the group rule tag value
	 */
	public String getTagValue() {
		return mTagValue;
	}

	/**
	 * 
	 * @return all of the group rule tags
	 */
	public List<String> getTags() {
		return mAllTagValues;
	}

	/**
	 * 
	 * @return the group Rule active status
	 */
	public boolean isActive() {
		return mActive;
	}
	
	/**
	 * 
	 * @return block type as integer
	 * @see {@link APIConstants.GroupRulesBlockType}
	 */
	public int getBlockTypeInt() {
		return mBlockType;
	}
	
	/**
	 * maps the integer block type to {@link APIConstants.GroupRulesBlockType}, Allowed when out of range
	 * @return the block type of the rule in {@link APIConstants.GroupRulesBlockType}
	 */
	public APIConstants.GroupRulesBlockType getBlockType() {
		APIConstants.GroupRulesBlockType retVal = APIConstants.GroupRulesBlockType.Allowed;
		// Only indexes 1 through values().length-1 are read from values(). Zero, negative and too
		// large ints fall back to Allowed; with 3 constants, 2 maps to values()[2] and 3 gives
		// Allowed.
		if (mBlockType > 0 && mBlockType < APIConstants.GroupRulesBlockType.values().length) {
			retVal = APIConstants.GroupRulesBlockType.values()[mBlockType];
		}
		return retVal;
	}
	
	/**
	 * check if there is an active GroupSetting in a list of GroupSettings
	 * @param blockType to look for
	 * @param rules  to look in
	 * @return true if exists
	 */
	public static boolean isBlockedAndActive(APIConstants.GroupRulesBlockType blockType,
			List<SeldevelGroupRuleObject> rules) {
		boolean retVal = false;
		for (SeldevelGroupRuleObject o : rules) {
			if (o.isActive() && o.getBlockType() == blockType) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	/**
	 *  check if there is some active GroupSetting in a list of GroupSettings
	 * @param rules to look in
	 * @return true if exists
	 */
	public static boolean anyActiveBlock(List<SeldevelGroupRuleObject> rules) {
		boolean retVal = false;
		for (SeldevelGroupRuleObject o : rules) {
			if (o.isActive()) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * get a GroupSetting object by its type
	 * @param rules to look in
	 * @param blockType to look for
	 * @return the GroupSetting object if exists, it not returned null 
	 */
	public static SeldevelGroupRuleObject get(List<SeldevelGroupRuleObject> rules ,APIConstants.GroupRulesBlockType blockType){
		SeldevelGroupRuleObject retVal = null;
		for (SeldevelGroupRuleObject o : rules) {
			if (o.getBlockType() == blockType) {
				retVal = o;
				break;
			}
		}
		return retVal;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The read order in the Parcel constructor must match this write order field by field, or
		// values shift into the wrong fields.
		dest.writeInt(mId);
		dest.writeString(mName);
		dest.writeInt(mTagTypeId);
		dest.writeString(mDynamicDataKey);
		dest.writeString(mTagValue);
		dest.writeStringList(mAllTagValues);
		// Parcel has no plain boolean here, so it is written as 1 or 0 and read back as ==1.
		dest.writeInt(mActive?1:0);
		dest.writeInt(mBlockType);
	}
	
	protected SeldevelGroupRuleObject(Parcel source) {
		mId = source.readInt();
		mName = source.readString();
		mTagTypeId = source.readInt();
		mDynamicDataKey = source.readString();
		mTagValue = source.readString();
		mAllTagValues = source.createStringArrayList();
		mActive = source.readInt()==1;
		mBlockType = source.readInt();
	}
	
	public static Parcelable.Creator<SeldevelGroupRuleObject> CREATOR = new Parcelable.Creator<SeldevelGroupRuleObject>() {

		@Override
		public SeldevelGroupRuleObject[] newArray(int size) {
			return new SeldevelGroupRuleObject[size];
		}

		@Override
		public SeldevelGroupRuleObject createFromParcel(Parcel source) {
			return new SeldevelGroupRuleObject(source);
		}
	};
	
	 @Override
	public String toString() {
		 return (super.toString()+
				 " ["+getBlockType().toString()+
				 " | id="+getId()+
				 " | name="+getName()+
				 " | action="+isActive()+"]");
	}

}
