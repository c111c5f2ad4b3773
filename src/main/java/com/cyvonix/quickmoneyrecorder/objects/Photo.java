/*
 * Carries one photo record for an expense, with its path, server value, index and sync and delete
 * flags, and moves it between Android components as a Parcel. writeToParcel and the private Parcel
 * constructor must handle the fields in exactly the same order.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    public static final int MAX_EXTENDED_PHOTO = 2;

    public static final String DELETE_PHOTO = "delete_photo";
    public int id;
    public int expenseId;
    public String path; // photo
    public String server;
    public boolean synced = false;
    public int index;
    public boolean isDeleted = false;

    public Photo() {
    }

    private Photo(Parcel in) {
        id = in.readInt();
        expenseId = in.readInt();
        path = in.readString();
        server = in.readString();
        synced = in.readByte() != 0;
        index = in.readInt();
        isDeleted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(expenseId);
        dest.writeString(path);
        dest.writeString(server);
        // Booleans travel as single bytes, 1 for true and 0 for false, which the constructor reads
        // back with a != 0 test.
        dest.writeByte((byte) (synced ? 1 : 0));
        dest.writeInt(index);
        dest.writeByte((byte) (isDeleted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field; it rebuilds instances through the private Parcel constructor
     * and allocates typed arrays.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

}
