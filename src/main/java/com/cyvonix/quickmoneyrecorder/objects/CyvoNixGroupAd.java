/*
 * Groups ad objects under one group key in two ways: a map from link id to a list of ads, and five
 * separate per-kind lists (QMR, category, native, rectangle, notice), each with its own integer
 * status that starts at 0. Every add method skips an ad that its target list already holds, judged
 * by equals. The plain getters hand out the stored lists, while the image-notice, category and
 * rectangle queries build new filtered lists. clearJAAds resets the five lists and their statuses
 * but leaves the link-id map and group key as they are.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import com.cyvonix.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CyvoNixGroupAd {
	/**
	 * Per-kind status values; only their setters and clearJAAds change them, and clearJAAds puts
	 * each back to 0.
	 */
	private int mQMRAdsStatus = 0;
	private int mCategoryStatus = 0;
	private int mNativeStatus = 0;
	private int mRectangleStatus = 0;
	private int mNoticeStatus = 0;
	public String groupKey;
	/**
	 * Each link id maps to its own list, created on the first add for that id; isEmptyAds looks
	 * only at this map, not at the per-kind lists.
	 */
	public HashMap<Integer, List<CyvoNixAd>> ads;
	
	private List<CyvoNixAd> mQMRAds;
	private List<CyvoNixAd> mCategoryAds;
	private List<CyvoNixAd> mNativeAds;
	private List<CyvoNixAd> mRectangleAds;
	private List<CyvoNixAd> mNoticeAds;
	

	
	/**
	 * getRectangleAdsWithJA uses these names to decide whether a requested category is a default
	 * one; any name not in this array is handled as a customized category.
	 */
	private String[] mDefaultCategoryNames ={     
			"食費",
			"日用品",
			"交通費",
			"本・雑誌",
			"携帯電話・インターネット",
			"医療費・医薬品",
			"交際費",
			"水道・電気・ガス",
			"家賃",
			"保険",
			"衣類・ファッション",
			"コスメ",
			"自動車",
			"税金",
			"カード支払",
			"給料",
			"臨時収入",
			"投資",
			"副業",
			"ボーナス",
			"収入",
			"?"
	};
	
    /**
     * The five per-kind lists are private and assigned only here, so for objects built through
     * these constructors the null guards in their add methods do not trip.
     */
    public CyvoNixGroupAd(String aGroupKey) 
    {
    	
    	groupKey = aGroupKey;
    	ads = new HashMap<Integer, List<CyvoNixAd>>();

    	mQMRAds = new ArrayList<CyvoNixAd>();
    	mCategoryAds = new ArrayList<CyvoNixAd>();
    	mNativeAds = new ArrayList<CyvoNixAd>();
    	mRectangleAds = new ArrayList<CyvoNixAd>();
    	mNoticeAds = new ArrayList<CyvoNixAd>();
    	
    	
    	
    }
    
    /**
     * Same as the keyed constructor with an empty group key.
     */
    public CyvoNixGroupAd()
    {
    	this("");
    }
    
    //add to the ads table with link id key    
    public void add(Integer aLinkId, CyvoNixAd aAd)
    {
		if (ads == null)
		{
			return;
		}
		List<CyvoNixAd> mLst;
		// Reuses the list already stored for this id, or creates one and registers it before
		// adding, so later adds with the same id append to it; for example add(7,a), add(7,b),
		// add(7,a) leaves id 7 holding [a, b].
		if (ads.containsKey(aLinkId))
		{
			mLst = ads.get(aLinkId); 
		}else
		{
    		mLst = new ArrayList<CyvoNixAd>();
    		ads.put(aLinkId, mLst);
		}
		// List.contains compares with equals, so an ad equal to one already in the list is not
		// added again.
		if (mLst.contains(aAd) == false)
		{
			mLst.add(aAd);
		}
    	
    	
    }
    
    //QMR ads
    public void addQMRAds(CyvoNixAd aAd)
    {
		if (mQMRAds == null)
		{
			return;
		}
		// As in every per-kind add method, an equal ad added twice is kept once, in the position
		// of its first add.
		if (mQMRAds.contains(aAd) == false)
		{
			mQMRAds.add(aAd);
		}
    }
    
    //JA - Category ads
    public void addCategoryAds(CyvoNixAd aAd)
    {
		if (mCategoryAds == null)
		{
			return;
		}
		if (mCategoryAds.contains(aAd) == false)
		{
			mCategoryAds.add(aAd);
		}
    }
    //JA - Native ads
    public void addNativeAds(CyvoNixAd aAd)
    {
		if (mNativeAds == null)
		{
			return;
		}
		if (mNativeAds.contains(aAd) == false)
		{
			mNativeAds.add(aAd);
		}
    }
    
    //JA - Rectangle ads
    public void addRectanleAds(CyvoNixAd aAd)
    {
		if (mRectangleAds == null)
		{
			return;
		}
		if (mRectangleAds.contains(aAd) == false)
		{
			mRectangleAds.add(aAd);
		}
    }
    
    //JA - Notice ads
    public void addNoticeAds(CyvoNixAd aAd)
    {
		if (mNoticeAds == null)
		{
			return;
		}
		if (mNoticeAds.contains(aAd) == false)
		{
			mNoticeAds.add(aAd);
		}
    }
    
    
    
    //JA - QMR Ads Status
    public int getQMRAdsStatus()
    {
    	return mQMRAdsStatus;
    }
    
    public void setQMRAdsStatus( int aStatus)
    {
    	mQMRAdsStatus = aStatus;
    }
    
    //JA - Category Ads Status
    public int getCategoryStatus()
    {
    	return mCategoryStatus;
    }
    
    public void setCategoryStatus( int aStatus)
    {
    	mCategoryStatus = aStatus;
    }
    
     //JA - Native Ads Status
    public int getNativeStatus()
    {
    	return mNativeStatus;
    }

	
    public void setNativeStatus( int aStatus)
    {
    	mNativeStatus = aStatus;
    }
    
    //JA - Rectangle Ads Status
    public int getRectangleStatus()
    {
    	return mRectangleStatus;
    }
    
    public void setRectangleStatus( int aStatus)
    {
    	mRectangleStatus = aStatus;
    }

    
    
    /**
     * True for a null or empty link-id map even when the per-kind lists hold ads.
     */
    public boolean isEmptyAds()
    {
    	return ads == null || ads.size() == 0;
    }

    public int getNoticeStatus()
    {
    	return mNoticeStatus;
    }
    
    public void setNoticeStatus( int aStatus)
    {
    	mNoticeStatus = aStatus;
    }
   
    
    /**
     * Returns the stored list itself, so changes a caller makes to it change this object's
     * contents.
     */
    public List<CyvoNixAd> getQMRAds()
    {
    	return mQMRAds;
    }
    
    public List<CyvoNixAd> getNoticeAds()
    {
    	return mNoticeAds;
    }
    
    public List<CyvoNixAd> getImageNoticeAds()
    {
    	// With no notice ads, a new empty list is returned instead of the stored one.
    	if(mNoticeAds == null || mNoticeAds.size()==0)
    	{
    		return new ArrayList<CyvoNixAd>();
    	}
    	int mCounter = mNoticeAds.size();
    	List<CyvoNixAd> mImageNoticeAds = new ArrayList<CyvoNixAd>();
    	for(int i =0;i<mCounter;i++)
    	{
    		CyvoNixAd mNoticeAd = mNoticeAds.get(i);
    		// Ads with a null banner url are skipped; the rest are kept only when the url text
    		// begins with "http".
    		if(mNoticeAd.bannerImageUrl!=null)
    		{
    			//Only ads whose banner url starts with http or https
        		if((""+mNoticeAd.bannerImageUrl).startsWith("http") || (""+mNoticeAd.bannerImageUrl).startsWith("https"))
        		{
        			mImageNoticeAds.add(mNoticeAd);
        		}
    		}
    	}
    	return mImageNoticeAds;
    }
    
    
    public List<CyvoNixAd> getCategoryAdsWithJA(Categories aCategory)
    {
    	// A null category yields a new empty list.
    	if(aCategory == null)
		{
    		return new ArrayList<CyvoNixAd>();
		}
    	// With no category ads, the stored (empty) list itself is returned rather than a new one.
    	if(mCategoryAds.size() == 0)
    	{
    		return mCategoryAds;
    	}
    	List<CyvoNixAd> mResults = new ArrayList<CyvoNixAd>();
		
    	int mSize = mCategoryAds.size();
		for (int i = 0 ; i< mSize; i++) 
		{
			CyvoNixAd mAd = mCategoryAds.get(i);
			// A category with isDefault equal to 1 matches ads whose category value contains its
			// Japanese name; any other isDefault value is treated as custom and matches ads whose
			// category contains "Customized", so every custom category gets the same set of ads.
			if (aCategory.isDefault == 1) {
				if (mAd.getCategory().contains(aCategory.getCategoryName("ja")) == true) {
					mResults.add(mAd);
				}
			} else {//customized category, the ad category must be "Customized"
				if (mAd.getCategory().contains("Customized") == true) {
					mResults.add(mAd);
				}
			}
		}
    	
    	
    	return mResults;
    }
    
    
    
    public List<CyvoNixAd> getRectangleAdsWithJA(Categories aCategory)
    {

		Log.d("test ... rengads "+mRectangleAds.size());
    	if(aCategory == null)
		{
    		return new ArrayList<CyvoNixAd>();
		}
    	// With no rectangle ads, the stored (empty) list itself is returned rather than a new one.
    	if(mRectangleAds.size() == 0)
    	{
    		return mRectangleAds;
    	}
    	List<CyvoNixAd> mResults = new ArrayList<CyvoNixAd>();
		
    	int mSize = mRectangleAds.size();
    	
    	
    	//Build lookup of default category names
    	HashMap<String, String> mDefaultCat = new HashMap<String, String>();
    	// The lookup is rebuilt on every call from mDefaultCategoryNames; keys and values are the
    	// same name.
    	for(int i=0 ;i<mDefaultCategoryNames.length;i++)
    	{
    		String mCatName = mDefaultCategoryNames[i];
    		mDefaultCat.put(mCatName,mCatName);
    	}
    	
		String mCurrentCategory = aCategory.getCategoryName("ja");
		for (int i = 0 ; i< mSize; i++) 
		{
			CyvoNixAd mAd = mRectangleAds.get(i);
			// An ad is taken when its category contains the requested Japanese name; failing that,
			// it is taken when the requested name is not a default name and the ad's category
			// contains "Customized". For example, a requested name absent from the defaults picks
			// up every "Customized" ad, while a default name picks up only ads that contain that
			// name.
			if (mAd.getCategory().contains(mCurrentCategory) == true) 
			{
				mResults.add(mAd);
			} else if (!mDefaultCat.containsKey(mCurrentCategory) && mAd.getCategory().contains("Customized") == true) 
			{//customized category, the ad category must be "Customized"
					mResults.add(mAd);
			}
		}
    	
    	
    	return mResults;
    }
    
    //JA - Native Ads
    public List<CyvoNixAd> getNativeAds()
    {
    	return mNativeAds;
    }
    
    //JA - Rectangle Ads
    public List<CyvoNixAd> getRectangleAds()
    {
    	return mRectangleAds;
    }
    
    
    
    /**
     * Empties all five per-kind lists and sets each status to 0; the link-id map is not cleared.
     */
    public void clearJAAds()
    {
    	mQMRAds.clear();
    	mQMRAdsStatus = 0;
    	
    	mNativeAds.clear();
    	mNativeStatus = 0;
    	
    	mCategoryAds.clear();
    	mCategoryStatus = 0;

    	mRectangleAds.clear();
    	mRectangleStatus = 0;
    	
    	mNoticeAds.clear();
    	mNoticeStatus = 0;
    	
    }
}
