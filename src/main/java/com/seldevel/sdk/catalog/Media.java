/*
 * Represents one catalog media item: plain fields, four keyed containers (metas, tags, files,
 * external ids) and a list of picture size variants. It is filled either by Gson through the
 * SerializedName keys or by FromJSONData, which reads the same JSON keys by hand and sorts the
 * pictures. It travels between Android components through Parcel, and writeToParcel and
 * readFromParcel must keep the same field order. The picture helpers all start from getPictureUrl
 * or mPicturesUrl, grouping pictures by their width/height ratio rounded to one decimal and then
 * choosing among them by resolution.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;
import com.seldevel.sdk.utils.SeldevelKeyValueContainer;
import com.seldevel.sdk.utils.SeldevelMediaFileContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The containers and the picture list start empty, so add and get calls work on a Media built with
 * the no-argument constructor before any data arrives.
 */
public class Media implements Parcelable {
    @SerializedName("MediaID")
    private String mId ;
    @SerializedName("MediaName")
    private String mName ;
    @SerializedName("Duration")
    private String mDurationString ;
    @SerializedName("Rating")
    private double mRating ;
    @SerializedName("StartDate")
    private Date mStartDate ;
    @SerializedName("MediaTypeID")
    private int mTypeId ;
    @SerializedName("MediaTypeName")
    private String mTypeName ;
    @SerializedName("Description")
    private String mDesc ;
    @SerializedName("CatalogStartDate")
    private String mCatalogeStartDateString ;
    /**
     * Starts as an empty string, so getPictureUrl and the getPic helpers have a non-null fallback
     * when there are no picture variants, unless setPictureUrl or Gson later stores null.
     */
    @SerializedName("PicURL")
    private String mPictureUrl = "" ;
    @SerializedName("CreationDate")
    private String mCreationDateString ;
    @SerializedName("ViewCounter")
    private int mViewCount ;
    @SerializedName("like_counter")
    private int mLikeCount ;
    @SerializedName("MediaWebLink")
    private String mWebLink ;
    @SerializedName("SubURL")
    private String mSubUrl ;
    @SerializedName("Metas")
    private SeldevelKeyValueContainer mMetaData = new SeldevelKeyValueContainer() ;
    @SerializedName("Tags")
    private SeldevelKeyValueContainer mMediaTags = new SeldevelKeyValueContainer() ;
    @SerializedName("Files")
    private SeldevelMediaFileContainer mFiles = new SeldevelMediaFileContainer() ;
    @SerializedName("ExternalIDs")
    private SeldevelKeyValueContainer mExternalIds = new SeldevelKeyValueContainer() ;
    /**
     * Size variants of the picture. FromJSONData adds only entries whose PicSize is digits, an X,
     * then digits, and then sorts the list. getPictureUrl reads element 0, and every ratio search
     * iterates this list.
     */
    @SerializedName("Pictures")
    private List<MediaPictureContainer> mPicturesUrl = new ArrayList<MediaPictureContainer>() ;
    @SerializedName("TotalItems")
    private int mTotalItems;

    /**
     * Lookups delegate to the keyed containers. FromJSONData fills metas, tags and external ids
     * from each array entry's Key and Value strings.
     */
    public String getMeta(String key) {
        return mMetaData.get(key);
    }

    public String getTag(String key) {
        return mMediaTags.get(key);
    }

    public com.seldevel.sdk.catalog.MediaFile getMediaFile(String key) {
        return mFiles.get(key);
    }

    /**
     * Scans every file in the container's iteration order and returns the first whose URL equals
     * the argument. It returns null when no file matches or there are no files.
     */
    public com.seldevel.sdk.catalog.MediaFile getMediaFileByUrl(String url) {
        Collection<MediaFile> allFiles = mFiles.values() ;

        for (MediaFile mediaFile : allFiles) {
            if (mediaFile.getUrl().equals (url))
                return mediaFile ;
        }

        return null;
    }

    public Collection<MediaFile> getAllMediaFiles () {
        return mFiles.values() ;
    }

    public String getExternalId(String key) {
        return mExternalIds.get(key);
    }


    public void addTag(String key, String value) {
        this.mMediaTags.add(key, value) ;
    }

    public void addMeta(String key, String value) {
        this.mMetaData.add(key, value) ;
    }

    /**
     * FromJSONData uses each file's Format value as the key, so getMediaFile is looked up with a
     * format string.
     */
    public void addMediaFile (String key , MediaFile mediaFile) {
        this.mFiles.add(key,mediaFile) ;
    }

    public void addExternalId (String key, String value) { this.mExternalIds.add(key,value); }

    /**
     * Appends without re-sorting. Because getPictureUrl uses index 0, a container added later only
     * changes the picture URL if the list was empty.
     */
    public void addMediaPictureContainer(MediaPictureContainer c) { this.mPicturesUrl.add(c) ; }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public void setTypeId(int typeId) {
        this.mTypeId = typeId;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        this.mTypeName = typeName;
    }

    public double getRating() {
        return mRating;
    }

    public void setRating(double rating) {
        this.mRating = rating;
    }

    public int getViewCount() {
        return mViewCount;
    }

    public void setViewCount(int viewCount) {
        this.mViewCount = viewCount;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public String getDescription() {
        return mDesc;
    }

    public void setDescription(String desc) {
        this.mDesc = desc;
    }

    public String getCreationDateString() {
        return mCreationDateString;
    }

    public void setCreationDateString(String creationDateString) {
        this.mCreationDateString = creationDateString;
    }

    /**
     * Prefers the first variant in mPicturesUrl, which after FromJSONData is the first in
     * MediaPictureContainer's natural order. It falls back to the PicURL value only when the list
     * is empty or null.
     */
    public String getPictureUrl() {
        return ( mPicturesUrl != null && mPicturesUrl.size() > 0 ) ? mPicturesUrl.get(0).getUrl() : mPictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.mPictureUrl = pictureUrl;
    }

    public String getWebLink() {
        return mWebLink;
    }

    public void setWebLink(String webLink) {
        this.mWebLink = webLink;
    }

    public String getDurationString() {
        return mDurationString;
    }

    public void setDurationString(String duration) {
        this.mDurationString = duration;
    }

    public String getSubUrl() {
        return mSubUrl;
    }

    public void setSubUrl(String subUrl) {
        this.mSubUrl = subUrl;
    }

    public int getTotalItems() {
        return mTotalItems;
    }

    public void setTotalItems(int totalItems) {
        this.mTotalItems = totalItems;
    }

    public List<MediaPictureContainer> getPicturesUrls () {
        return mPicturesUrl;
    }

    /** Parcelable Stuff **/
    public Media ()
    {
        super();
    }
    /**
     * Calling this() first keeps the field initializers, so mPicturesUrl already exists when
     * readFromParcel appends into it with readList.
     */
    protected Media (Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Android calls this creator to rebuild a Media from a Parcel and to size Media arrays.
     */
    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        public Media[] newArray(int size) {
            return new Media[ size ];
        }
    };

    /**
     * Gets the url for a picture with a defined size
     * @param  width the width of the desired picture
     * @param  height the height of the desired picture
     * @return the url of a picture with the defined size
     */
    public String getPicBySize (int width , int height) {

        /* There are 0X0 strings in the url represents the width X height of the picture */

        return this.getPictureUrl().replaceAll( "0X0" , width + "X" + height);
    }


    /**
     * Gets the url for a picture with a defined size using a regex
     * @param  width the width of the desired picture
     * @param  height the height of the desired picture
     * @return the url of a picture with the defined size
     */
    public String getPicBySizeRegex (int width , int height) {

        /* Replaces the first WIDTHxHEIGHT size found in the url, whatever its values */

        return this.getPictureUrl().replaceFirst( "[0-9]+X[0-9]+", String.format("%dX%d", width, height));
    }
    /**
     * Gets the url for a picture with a full size
     * @return url of the full picture
     */
    public String getPicFull () {
        // Replaces every literal "0X0" with "full", so ".../0X0/a.jpg" becomes ".../full/a.jpg". A
        // URL without that text is returned unchanged.
        return this.getPictureUrl().replaceAll("0X0", "full");
    }

    @Override
    public String toString() {
        // Prints the raw mPictureUrl field rather than getPictureUrl, so a Media with picture
        // variants still shows the PicURL value here.
        return "Media [mId=" + mId + ", mName=" + mName + ", mTypeName=" + mTypeName + ", mPictureUrl=" + mPictureUrl + ", mDurationString=" + mDurationString + "]";
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because no field written to the parcel holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is a contract with readFromParcel. A field added, removed or moved here
        // must change at the same position there, or every later read gets the wrong value.
        dest.writeString (mId) ;
        dest.writeString (mName) ;
        dest.writeInt (mTypeId) ;
        dest.writeString (mTypeName) ;
        dest.writeDouble (mRating) ;
        dest.writeInt (mViewCount) ;
        dest.writeInt (mLikeCount) ;
        dest.writeString (mDesc) ;
        dest.writeString (mCreationDateString) ;
        dest.writeString (mPictureUrl) ;
        dest.writeString (mWebLink) ;
        dest.writeString (mDurationString) ;
        dest.writeString (mSubUrl) ;
        dest.writeInt (mTotalItems);
        // The containers are written as Parcelables, with their class recorded. readFromParcel
        // resolves them through SeldevelSDKClassLoader.
        dest.writeParcelable (mMetaData, flags) ;
        dest.writeParcelable (mMediaTags, flags) ;
        dest.writeParcelable (mFiles, flags)  ;
        dest.writeParcelable (mExternalIds, flags);
        dest.writeList(mPicturesUrl);
        // Long.MIN_VALUE is the marker for a missing start date, and readFromParcel maps it back
        // to null. A Date whose time is exactly Long.MIN_VALUE would therefore return as null.
        dest.writeLong(mStartDate != null ? mStartDate.getTime() : Long.MIN_VALUE);

    }

    private void readFromParcel(Parcel in) {
        mId = in.readString() ;
        mName = in.readString() ;
        mTypeId = in.readInt() ;
        mTypeName = in.readString() ;
        mRating = in.readDouble() ;
        mViewCount = in.readInt() ;
        mLikeCount = in.readInt() ;
        mDesc = in.readString() ;
        mCreationDateString = in.readString() ;
        mPictureUrl = in.readString() ;
        mWebLink = in.readString() ;
        mDurationString = in.readString() ;
        mSubUrl = in.readString() ;
        mTotalItems = in.readInt();
        // A single loader instance is shared by the four readParcelable calls and the readList
        // call that rebuild the containers and pictures.
        SeldevelSDKClassLoader loader = new SeldevelSDKClassLoader() ;
        mMetaData = in.readParcelable(loader) ;
        mMediaTags = in.readParcelable(loader) ;
        mFiles = in.readParcelable(loader) ;
        mExternalIds = in.readParcelable(loader);
        // readList adds to the existing list rather than replacing it, which is correct only
        // because the constructor leaves mPicturesUrl empty.
        in.readList(mPicturesUrl, loader);
        long startDate = in.readLong();
        // Reverses the Long.MIN_VALUE marker written at the end of writeToParcel.
        mStartDate = startDate != Long.MIN_VALUE ? new Date(startDate) : null;
    }


    @Override
    public boolean equals(Object o) {

        if (o != null && o instanceof Media ) {
            Media m = (Media)o ;
            // Two Media are equal when the other's id is non-null and equal to this id and the
            // type ids match. For example, id "42" with type 1 equals another with id "42" and
            // type 1 even if every other field differs.
            if (m.mId != null && m.mId.equals(this.mId) && m.mTypeId == mTypeId) {
                return true ;
            }
        }

        // When id or type does not match, this falls back to Object identity, so only the same
        // instance is equal.
        return super.equals(o);
    }



    /** Some Helper methods **/

    public static Media FromJSONData (String job) {
        // Returns null when the string is not a valid JSON object, after logging the parse error.
        // Otherwise it always returns a Media, even if no expected key is present.
        Media mediaData = null ;
        JSONObject mediaJson = null ;

        try {
            mediaJson = new JSONObject(job);
        }catch(Exception e)
        {
            SeldevelSDK.getSeldevelLogger().e("com.seldevel.sdk.catalog.Media", "Failed parsing media object", e);
        }

        if(mediaJson != null)
        {
            // Parse the Media
            mediaData = new Media() ;
            // With org.json's opt methods, a missing key yields an empty string, 0 for integers or
            // the given default. MediaTypeID defaults to -1 so an absent type differs from type 0.
            // Duration, ViewCounter, CreationDate, StartDate and CatalogStartDate are not read
            // here and keep their defaults.
            double rating = mediaJson.optDouble("Rating", 0) ;
            String id = mediaJson.optString("MediaID") ;
            String name = mediaJson.optString("MediaName");
            String desc = mediaJson.optString("Description");
            String suburl = mediaJson.optString("SubURL");
            int likeCounter = mediaJson.optInt("like_counter");
            String typeName = mediaJson.optString("MediaTypeName");
            String mediaWebLink = mediaJson.optString("MediaWebLink");
            int totalItems = mediaJson.optInt("TotalItems");
            int typeId = mediaJson.optInt("MediaTypeID" , -1);
            String picUrl = mediaJson.optString("PicURL");

            mediaData.setRating(rating);
            mediaData.setId(id);
            mediaData.setName(name);
            mediaData.setDescription(desc);
            mediaData.setLikeCount(likeCounter);
            mediaData.setTypeName(typeName);
            mediaData.setWebLink(mediaWebLink);
            mediaData.setTypeId(typeId);
            mediaData.setPictureUrl(picUrl);
            mediaData.setTotalItems(totalItems);
            mediaData.setSubUrl(suburl);

            // Fill the meta data
            JSONArray metaDatas = mediaJson.optJSONArray("Metas");

            if(metaDatas != null)
            {
                for(int i = 0 ; i< metaDatas.length() ; i++)
                {
                    JSONObject metaData = metaDatas.optJSONObject(i);
                    if(metaData != null)
                    {
                        String key = metaData.optString("Key") ;
                        String value = metaData.optString("Value");
                        // optString returns an empty string rather than null for a missing key, so
                        // an entry lacking Key or Value is still added, with "" in place of the
                        // absent part.
                        if(key != null && value != null)
                        {
                            mediaData.addMeta(key, value);
                        }
                    }
                }

            }

            // Fill the tags
            JSONArray tags = mediaJson.optJSONArray("Tags");

            if(tags != null)
            {
                for(int i = 0 ; i< tags.length() ; i++)
                {
                    JSONObject tag = tags.optJSONObject(i);

                    if(tag != null)
                    {
                        String key = tag.optString("Key") ;
                        String value = tag.optString("Value");

                        if(key != null && value != null)
                        {
                            mediaData.addTag (key,value);
                        }
                    }
                }
            }

            JSONArray files = mediaJson.optJSONArray("Files");

            if(files != null)
            {
                for(int i = 0 ; i< files.length() ; i++)
                {
                    JSONObject file = files.optJSONObject(i);

                    if(file != null)
                    {
                        String fileFormat = file.optString("Format");
                        String url = file.optString("URL");
                        String FileID = file.optString("FileID");

                        if(fileFormat != null && url != null && FileID !=null)
                        {
                            // The file keeps its URL, id and Format as type, and is stored under
                            // its Format, so getMediaFile("some format") finds it later.
                            MediaFile mFile = new MediaFile(url, FileID.toString());
                            mFile.setType(fileFormat);
                            mediaData.addMediaFile(fileFormat, mFile);
                        }
                    }
                }
            }

            JSONArray externalIds = mediaJson.optJSONArray("ExternalIDs");
            if (externalIds != null) {
                for (int i = 0; i < externalIds.length(); i++) {
                    JSONObject eId = externalIds.optJSONObject(i);
                    if (eId != null) {
                        String key = eId.optString("Key");
                        String value = eId.optString("Value");
                        if (key != null && value != null) {
                            mediaData.addExternalId( key,value);
                        }
                    }
                }
            }


            JSONArray picArray = mediaJson.optJSONArray("Pictures");
            if(picArray != null) {
                for (int i=0;i<picArray.length();i++) {
                    JSONObject picObj = picArray.optJSONObject(i);
                    if ( picObj != null ) {
                        String url = picObj.optString("URL");
                        String picSize = picObj.optString("PicSize");
                        if (url != null && picSize != null) {
                            // Splitting on an uppercase X turns "300X200" into "300" and "200".
                            // "300x200" gives one part and is skipped, and "X200" gives an empty
                            // width that the check below rejects.
                            String[] szWidthHeight = picSize.split("X");
                            if (szWidthHeight != null && szWidthHeight.length == 2) {
                                String w = szWidthHeight[0];
                                String h = szWidthHeight[1];
                                if (!TextUtils.isEmpty(h) && !TextUtils.isEmpty(w) && TextUtils.isDigitsOnly(w) && TextUtils.isDigitsOnly(h)) {
                                    MediaPictureContainer c = new MediaPictureContainer();
                                    c.setHeight(Integer.parseInt(h));
                                    c.setWidth(Integer.parseInt(w));
                                    c.setSizeStr(picSize);
                                    c.setUrl(url);
                                    mediaData.addMediaPictureContainer(c);
                                }

                            }
                        }

                    }
                }

                // Sorting happens only when a Pictures array exists, and it uses
                // MediaPictureContainer's natural ordering. This fixes which variant getPictureUrl
                // returns and which one wins ties in the ratio searches.
                Collections.sort(mediaData.mPicturesUrl);
            }


        }


        return mediaData ;
    }




    /**
     * Get picture container that it's ratio is the closest to the user ratio
     * @param width
     * @param height
     * @return MediaPictureContainer
     */
    public MediaPictureContainer getPictureContainerWithBestRatio( int width, int height ) {
        // The request ratio is rounded to one decimal so it compares with the bucket rules. For
        // example, 1280x720 gives 1.777…, which becomes 1.8.
        double ratio = width / (double)height;
        ratio = Math.round(ratio*10) / 10.0;

        MediaPictureContainer poster = null;
        MediaPictureContainer wide = null;
        MediaPictureContainer sq = null;

        // Each call filters mPicturesUrl into one ratio bucket and returns that bucket's closest
        // resolution, or null when the bucket is empty.
        poster = this.getPictureContainerForSize( width, height, APIConstants.PictureAspectRatio.POSTER );
        wide = this.getPictureContainerForSize( width, height, APIConstants.PictureAspectRatio.WIDE );
        sq = this.getPictureContainerForSize( width, height, APIConstants.PictureAspectRatio.SQUARE );

        // A request below 1 uses the WIDE bucket, which getPictureContainerForSize fills with
        // pictures whose rounded ratio is below 1. Above 1 uses POSTER (ratios above 1), and
        // exactly 1 uses SQUARE.
        if ( ratio < 1 && wide != null) {
            return wide;
        }
        else if ( ratio > 1 && poster != null) {
            return poster;
        }
        else if (ratio == 1 && sq != null) {
            return sq;
        }
        else  {
            // When the matching bucket is empty, WIDE and POSTER candidates are compared by pixel
            // area and the larger one wins. For example, 400x600 (240000) beats 300x200 (60000).
            // Otherwise whichever exists is used, and SQUARE is the last choice.
            if (wide != null) {
                if (poster != null) {
                    if (wide.getWidth() * wide.getHeight() > poster.getWidth() * poster.getHeight()) {
                        return wide;
                    }
                    else {
                        return poster;
                    }
                }
                else {
                    return wide;
                }
            }
            else if (poster != null) {
                return poster;
            }
            else if (sq != null) {
                return sq;
            }
        }

        // Reached only when no bucket yields a picture. It then looks for the closest ratio among
        // pictures at least as large as the request, and otherwise returns null.
        MediaPictureContainer closest = getClosestRatio( width, height, ratio, true );
        if (closest != null) {
            return closest;
        }

        return null;
    }

    /**
     * Get picture container from this media object the fits the size and the ratio the user transfer to the method
     * @param width
     * @param height
     * @return MediaPictureContainer
     */
    public MediaPictureContainer getPictureContainerForSize( int width, int height ) {
        // Passing no aspect switches the search to matching the request's own rounded ratio.
        return getPictureContainerForSize( width, height, null );
    }

    /**
     * Get picture container from this media object the fits the size and the ratio the user transfer to the method
     * @param width
     * @param height
     * @param aspect
     * @return MediaPictureContainer
     */
    public MediaPictureContainer getPictureContainerForSize( int width, int height, APIConstants.PictureAspectRatio aspect ) {
        List<MediaPictureContainer> mPictures = new ArrayList<MediaPictureContainer>();
        // For example, a 1280x720 request gives 1.8, so a 1920x1080 picture (1.777… rounded to
        // 1.8) is an exact match, while 1024x768 (1.3) is not.
        double ratio = width / (double)height;
        ratio = Math.round(ratio*10) / 10.0;
        if ( null != aspect ) {
            for( MediaPictureContainer c : this.mPicturesUrl )
            {
                double cuRatio = c.getWidth() / (double)c.getHeight();
                cuRatio = Math.round(cuRatio*10) / 10.0;
                if (cuRatio<1 && aspect == APIConstants.PictureAspectRatio.WIDE){
                    mPictures.add(c);
                }
                else if (cuRatio>1 && aspect == APIConstants.PictureAspectRatio.POSTER){
                    mPictures.add(c);
                }
                else if (cuRatio==1 && aspect == APIConstants.PictureAspectRatio.SQUARE){
                    mPictures.add(c);
                }
            }
        }
        else {
            for( MediaPictureContainer c : this.mPicturesUrl )
            {
                double cuRatio = c.getWidth() / (double)c.getHeight();
                double displaybleRatio = Math.round(cuRatio * 10) / 10.0;
                if ( displaybleRatio == ratio )
                {
                    mPictures.add(c);
                }
            }
        }

        // The second pass runs only without an aspect and when no exact match was found. It admits
        // pictures whose rounded ratio plus or minus 0.1 equals the request ratio, using exact
        // double comparison.
        double errorRatio = 0.1;
        if ( mPictures.size() <= 0 && aspect == null) {
            for ( MediaPictureContainer c : this.mPicturesUrl ) {
                double cuRatio = c.getWidth() / (double)c.getHeight();
                cuRatio = Math.round(cuRatio * 10) / 10.0;

                boolean equalRatio = ( cuRatio + errorRatio ) == ratio || ( cuRatio - errorRatio ) == ratio;
                if ( equalRatio ) {
                    mPictures.add(c);
                }
            }
        }

        MediaPictureContainer ret = null;
        // With an aspect, an empty bucket goes to getClosetsResolution with an empty list and
        // yields null. Without an aspect, the search tries the closest ratio among large-enough
        // pictures, then among all pictures. With no pictures at all, the second call returns a
        // new empty MediaPictureContainer rather than null.
        if ( mPictures.size() <= 0 && aspect == null) {
            ret = getClosestRatio(width, height, ratio, true);
            if (ret == null) {
                ret = getClosestRatio( width, height, ratio, false );
            }
        }
        else {
            ret = getClosetsResolution(width, height, mPictures);
        }
        return ret;
    }


    /**
     * Get closest MediaPictureContainer to defined ratio
     * @param width
     * @param height
     * @param ratio - to compare
     * @param onlyLarger
     * @return MediaPictureContainer
     */
    private MediaPictureContainer getClosestRatio(int width, int height, double ratio, boolean onlyLarger) {
        // Compares each picture's unrounded ratio with the given ratio. The strict less-than keeps
        // the earliest picture on ties, in list order. For example, with a request of 1.8, a 1.78
        // picture beats a 1.5 one.
        double minValue = Integer.MAX_VALUE;
        // With onlyLarger, the result stays null when no picture qualifies. Without it, the result
        // starts as a fresh empty container that any picture replaces.
        MediaPictureContainer retVal = onlyLarger ? null : new MediaPictureContainer();
        for ( MediaPictureContainer c : this.mPicturesUrl ) {
            double cuRatio = c.getWidth() / (double)c.getHeight();
            double diffRatio = Math.abs(cuRatio - ratio);
            if ( diffRatio < minValue ) {
                // With onlyLarger, a picture counts only if both its width and height are at least
                // the requested ones, so nothing is scaled up.
                if ( !onlyLarger || (height <= c.getHeight() && width <= c.getWidth()) ) {
                    minValue = diffRatio;
                    retVal = c;
                }
            }
        }
        return retVal;
    }

    /**
     * Get closest MediaPictureContainer to defined resolution
     * @param width
     * @param height
     * @param mPictures
     * @return MediaPictureContaine
     */
    private MediaPictureContainer getClosetsResolution(int width, int height, List<MediaPictureContainer> mPictures) {
        // A picture replaces the current best only if both its width gap and its height gap are
        // strictly smaller. For a 300x200 request, 320x180 (gaps 20, 20) is kept over a later
        // 310x230 (gaps 10, 30). The first picture is always taken, and an empty list gives null.
        int minHeight = Integer.MAX_VALUE;
        int minWidth = Integer.MAX_VALUE;
        MediaPictureContainer retVal = null;
        for ( MediaPictureContainer c : mPictures ) {
            int diffHeight = Math.abs(c.getHeight() - height) ;
            int diffWidth = Math.abs(c.getWidth() - width) ;

            if ( diffHeight < minHeight && diffWidth < minWidth ) {
                minHeight = diffHeight;
                minWidth = diffWidth;
                retVal = c;
            }
        }
        return retVal;
    }

    /**
     * Filled only by Gson from CatalogStartDate. FromJSONData does not set it, and the parcel does
     * not carry it.
     */
    public String getCatalogStartDateString() {
        return mCatalogeStartDateString;
    }

    /**
     * Set by Gson from StartDate or restored from the parcel. FromJSONData leaves it null.
     */
    public Date getStartDate() {
        return mStartDate;
    }
}
