/*
 * Shared constants for the SDK API: a default service address and enums for ordering,
 * notifications, social actions, pricing, payment and asset types. Enums marked with
 * @SerializedName are read and written by Gson as the quoted numeric code. The other enums use
 * their constant names. Several enums also store an int code and offer a lookup that scans
 * values(). Some lookups fall back to a default constant and one returns null.
 */
package com.seldevel.sdk.api;

import com.google.gson.annotations.SerializedName;

public class APIConstants {
	public static final String DEFAULT_DMS_ADDRESS = "http://dms.example/api.svc/";
	public static enum TransactionType {PPV, Subscription, Collection}
	/**
	 * Names such as None and NONE, or Rating and RATING, are separate constants; name() returns
	 * the exact spelling, so the constant chosen decides the text produced.
	 */
	public static enum MediaOrderByEnum {None, Added, Views, Rating, ABC, Meta,ID, RELATED,
		 META, NONE, VOTES_COUNT,CREATE_DATE,NAME,START_DATE,LIKE_COUNTER,RATING, VIEWS,RANDOM;}
	public static enum BUNDLE_TYPE{SUBSCRIPTION, COLLECTION}
	public static enum SeldevelNotificationType{All, Push, Alert, Live, Pull, Email, SMS}
    public static enum SeldevelNotificationViewStatus{All, Unread, Read}
    public static enum WatchListType{All, Watch,Purchase}
    public static enum SeldevelMediaOrderBy { ID, RELATED, META,NONE, VOTES_COUNT,CREATE_DATE,NAME,START_DATE,LIKE_COUNTER,RATING, VIEWS,RANDOM;}
    public static enum MediaOrderingDirections{Desc,Asc}
    public static enum CutOrderBy {OR,AND}
    public enum FacebookResponseStatus {UNKNOWN,OK, ERROR, NOACTION, NOTEXIST, CONFLICT, MERGE, MERGEOK, NEWUSER, MINFRIENDS, INVITEOK, INVITEERROR,ACCESSDENIED,WRONGPASSWORDORUSERNAME }
	/**
	 * Gson reads and writes these as "0", "1" and "2" instead of the constant names.
	 */
	public static enum SocialPlatformsEnum {
		@SerializedName("0")
		UNKNOWN, 
		@SerializedName("1")
		FACEBOOK, 
		@SerializedName("2")
		GOOGLE;
	}
	
	/**
	 * The codes run from 0 to 15 in the order the constants are declared.
	 */
	public static enum SocialActionResponseStatus {
		@SerializedName("0")
		UNKNOWN, 
		@SerializedName("1")
		OK, 
		@SerializedName("2")
		ERROR, 
		@SerializedName("3")
		UNKNOWN_ACTION, 
		@SerializedName("4")
		INVALID_ACCESS_TOKEN, 
		@SerializedName("5")
		INVALID_PLATFORM_REQUEST, 
		@SerializedName("6")
		MEDIA_DOESNT_EXISTS, 
		@SerializedName("7")
		MEDIA_ALREADY_LIKED, 
		@SerializedName("8")
		INVALID_PARAMETERS, 
		@SerializedName("9")
		USER_DOES_NOT_EXIST, 
		@SerializedName("10")
		NO_FB_ACTION, 
		@SerializedName("11")
		EMPTY_FB_OBJECT_ID, 
		@SerializedName("12")
		MEDIA_ALEADY_FOLLOWED, 
		@SerializedName("13")
		CONFIG_ERROR, 
		@SerializedName("14")
		MEDIA_ALREADY_RATED, 
		@SerializedName("15")
		NOT_ALLOWED;
		
	}
	
	public static enum SocialUserActionEnum {
		@SerializedName("1")
		UNKNOWN(1), 
		@SerializedName("2")
		LIKE(2), 
		@SerializedName("4")
		UNLIKE(4), 
		@SerializedName("8")
		SHARE(8), 
		@SerializedName("16")
		POST(16), 
		@SerializedName("32")
		WATCHES(32), 
		@SerializedName("64")
		WANTS_TO_WATCH(64), 
		@SerializedName("128")
		RATES(128), 
		@SerializedName("256")
		FOLLOWS(256), 
		@SerializedName("512")
		UNFOLLOW(512);
		
		private int mIntValue;
		
		SocialUserActionEnum(int value) {
			mIntValue = value;
		}
		
		public int getIntValue() {
			return mIntValue;
		}
		
		/**
		 * Matches single codes only: 64 gives WANTS_TO_WATCH, but a combined 6 (LIKE plus UNLIKE)
		 * or any unknown value gives UNKNOWN.
		 */
		public static SocialUserActionEnum fromIntValue(int value) {
			for (SocialUserActionEnum suae: values()) {
				if (value == suae.getIntValue()) {
					return suae;
				}
			}
			return UNKNOWN;
		}
	};
	
	public static enum SocialUserActionPrivacyPolicyEnum {
		UNKNOWN, ALLOW, DONT_ALLOW;
	}
	
	public static enum PrivacyDistribution {
		INTERNAL, EXTERNAL;
	}
	
	/**
	 * Each constant pairs an action string with a display label.
	 */
	public static enum SocialActions {
	    FAVORITE_ADD("AddFavorite", "Favorite"),
	    FAVORITE_REMOVE("RemoveFavorite", "Unfavorite");
	    
	    private String mAction;
	    private String mDisplay;
	    
	    SocialActions(String action, String display) {
	        mAction = action;
	        mDisplay = display;
	    }
	    
	    public String getAction() {
	        return mAction;
	    }
	    
	    public String getDisplayName() {
	        return mDisplay;
	    }
	}
    
	public static enum ItemPriceReason {
		PPVPurchased,
		Free,
		ForPurchaseSubscriptionOnly,
		SubscriptionPurchased,
		ForPurchase,
		UnKnown,
		SubscriptionPurchasedWrongCurrency,
		PrePaidPurchased;

	}
	
	public static enum PictureAspectRatio {
		SQUARE,	WIDE, POSTER;		
	}
	
	/**
	 * The same pattern as SocialUserActionEnum: the Gson code and mIntValue must match, and
	 * unmatched values such as 3 fall back to UNKNOWN.
	 */
	public static enum AssetTypeEnum {

		@SerializedName("1")
		UNKNOWN(1), 
		@SerializedName("2")
		MEDIA(2), 
		@SerializedName("4")
		PROGRAM(4);
	
		private int mIntValue;
	
		AssetTypeEnum(int value) {
			mIntValue = value;
			 
		}
		
		public int getIntValue() {
			return mIntValue;
		}
		
		public static AssetTypeEnum fromIntValue(int value) {
			for (AssetTypeEnum ate: values()) {
				if (value == ate.getIntValue()) {
					return ate;
				}
			}
			return UNKNOWN;
		}
	}
	
	public static enum EpgProgramCommentType {
		All,
		Users,
		Reviews,
		News;
	}
	
	public static enum PurchaseAssetType {
		PPV(1),
		Subscription(2),
		Prepaid(3);
		
		private int mValue;
		
		PurchaseAssetType(int value) {
			mValue = value;
		}
		
		public int getValue() {
			return mValue;
		}
		
		/**
		 * Unlike the other lookups, this returns null when nothing matches (for example 0), so
		 * callers must check for null.
		 */
		public static PurchaseAssetType getPurchaseAssetType(int value) {
			for (PurchaseAssetType testType: values()) {
				if (value == testType.getValue()) {
					return testType;
				}
			}
			return null;
		}
	}
	
	/**
	 * The codes are not contiguous: 0 to 7, then 20, 21 and 200.
	 */
	public static enum SeldevelPaymentMethod {
		Unknown(0),
		CreditCard(1),
		SMS(2),
		PayPal(3),
		DebitCard(4),
		Ideal(5),
		Incaso(6),
		Gift(7),
		Visa(20),
		MasterCard(21),
		InApp(200);
		
		private int mValue;
		
		SeldevelPaymentMethod(int value) {
			mValue = value;
		}
		
		public int getValue() {
			return mValue;
		}
		
		/**
		 * An unmatched value falls back to Unknown; for example, 200 gives InApp and 8 gives
		 * Unknown.
		 */
		public static SeldevelPaymentMethod getPurchaseMethod(int value) {
			for (SeldevelPaymentMethod testMethod: values()) {
				if (value == testMethod.getValue()) {
					return testMethod;
				}
			}
			return Unknown;
		}
	}

	public enum SocialPrivacyEnum {
		UNKNOWN,
		EVERYONE,
		ALL_FRIENDS,
		FRIENDS_OF_FRIENDS,
		SELF,
		CUSTOM;
	}
	
	public enum CouponStatus {
		Valid,
		NotExist,
		AllreadyUsed,
		IrrelevantCode;
	}
	
	public enum GroupRulesBlockType
	{
		Allowed,
		Validation,
		AgeBlock,
		GeoBlock,	
		Device;
	}

}
