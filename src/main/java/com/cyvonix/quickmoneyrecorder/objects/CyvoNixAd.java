/*
 * Holds one ad record read from a JSON object and passes it between Android components as a
 * Parcelable. The JSON constructor fills only the fields whose keys are present, and a read error
 * marks the record invalid, which isValid then reports. The Parcel constructor and writeToParcel
 * move the same ten fields in the same order, so the two must change together.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvonix.Log;

import org.json.JSONObject;

public class CyvoNixAd implements Parcelable {
	/**
	 * -1 marks an invalid ad; a parsed ad keeps it when the JSON has no "id" key.
	 */
	public int id = -1;
	public String title;
	public String description;
	public String clickUrl;
	public String bannerImageUrl;
	public String imageUrl;
	public int indexAd;
	public String typeAd;
	public String category;
	public String borderColor;

	public CyvoNixAd(JSONObject json) {
		this();
		try {
			if (json.has("id")) {
				id = json.getInt("id");
			}
			if (json.has("title")) {
				title = json.getString("title");
			}
			if (json.has("description")) {
				description = json.getString("description");
			}
			if (json.has("click_url")) {
				clickUrl = json.getString("click_url");
			}
			if (json.has("banner_image_url")) {
				bannerImageUrl = json.getString("banner_image_url");
			}

			if (json.has("image")) {
				imageUrl = json.getString("image");
			}

			if (json.has("category")) {
				category = json.getString("category");
			}
			if (json.has("index_ad")) {
				indexAd = json.getInt("index_ad");
			}
			if (json.has("type")) {
				typeAd = json.getString("type");
			}
			if (json.has("border_color")) {
				borderColor = json.getString("border_color");
			}
		} catch (Exception ignored) {
			// Any failure, such as "id" holding a non-number, resets id so a partly filled ad
			// fails isValid; fields read before the failure keep their values.
			id = -1;
			Log.d("test string3");
		}
	}

	public CyvoNixAd() {
	}

	public boolean isValid() {
		return id >= 0;
	}

	/**
	 * These getters return "" in place of null, so callers can show the text without a null check.
	 */
	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	public String getCategory() {
		return category == null ? "" : category;
	}

	public static final Creator<CyvoNixAd> CREATOR = new Creator<CyvoNixAd>() {
		@Override
		public CyvoNixAd createFromParcel(final Parcel p) {
			return new CyvoNixAd(p);
		}

		@Override
		public CyvoNixAd[] newArray(final int size) {
			return new CyvoNixAd[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes: an int, five strings, an int, three
	 * strings; any mismatch would shift every later value.
	 */
	private CyvoNixAd(final Parcel p) {
		this.id = p.readInt();
		this.title = p.readString();
		this.description = p.readString();
		this.clickUrl = p.readString();
		this.bannerImageUrl = p.readString();
		this.imageUrl = p.readString();
		this.indexAd = p.readInt();
		this.typeAd = p.readString();
		this.category = p.readString();
		this.borderColor = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeInt(this.id);
		out.writeString(this.title);
		out.writeString(this.description);
		out.writeString(this.clickUrl);
		out.writeString(this.bannerImageUrl);
		out.writeString(this.imageUrl);
		out.writeInt(this.indexAd);
		out.writeString(this.typeAd);
		out.writeString(this.category);
		out.writeString(this.borderColor);
	}
}
