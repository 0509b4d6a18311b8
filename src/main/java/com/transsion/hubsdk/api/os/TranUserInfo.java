/*
 * Carries the description of one user as public fields with matching getters and setters, and
 * moves it between processes as a Parcelable. The Parcel constructor, reached through CREATOR,
 * reads the fields back in exactly the order writeToParcel writes them, so the two methods must
 * always be changed together. The FLAG_ constants are single bits meant to be combined in mFlags
 * and tested with a mask, as isEnabled does.
 */
package com.transsion.hubsdk.api.os;

import android.os.Parcel;
import android.os.Parcelable;

public class TranUserInfo implements Parcelable {

    public int mId;

    public String mName;

    public String mIconPath;

    public int mFlags;

    public int mSerialNumber;

    public long mCreationTime;

    public String mLastLoggedInFingerprint;

    /** The type of user. */
    public String mUserType;

    /**
     * User type string for a dual profile, comparable with mUserType.
     */
    public static final String USER_TYPE_PROFILE_DUAL = "android.os.usertype.profile.DUAL";

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates a null-filled
     * array of the requested size.
     */
    public static final Creator<TranUserInfo> CREATOR = new Creator<TranUserInfo>() {
        @Override
        public TranUserInfo createFromParcel(Parcel in) {
            return new TranUserInfo(in);
        }

        @Override
        public TranUserInfo[] newArray(int size) {
            return new TranUserInfo[size];
        }
    };

    /**
     * Each flag occupies its own bit, so several can be OR-ed into mFlags, for example FLAG_ADMIN
     * | FLAG_FULL gives 0x402.
     */
    public static final int FLAG_PRIMARY = 0x00000001;

    public static final int FLAG_ADMIN = 0x00000002;

    public static final int FLAG_GUEST = 0x00000004;

    public static final int FLAG_RESTRICTED = 0x00000008;

    public static final int FLAG_INITIALIZED = 0x00000010;

    public static final int FLAG_MANAGED_PROFILE = 0x00000020;

    public static final int FLAG_DISABLED = 0x00000040;

    public static final int FLAG_QUIET_MODE = 0x00000080;

    public static final int FLAG_EPHEMERAL = 0x00000100;

    public static final int FLAG_DEMO = 0x00000200;

    public static final int FLAG_FULL = 0x00000400;

    public static final int FLAG_SYSTEM = 0x00000800;

    public static final int FLAG_PROFILE = 0x00001000;

    /**
     * This bit sits well above FLAG_PROFILE, leaving 0x2000 and 0x4000 unused among the constants
     * shown here.
     */
    public static final int FLAG_DUAL_PROFILE = 0x00008000;

    public int mProfileBadge;

    public int mRestrictedProfileParentId;

    public int mProfileGroupId;

    public boolean mPartial;

    public boolean mPreCreated;

    /**
     * Kept as its own boolean and parcelled on its own, separate from any bit in mFlags.
     */
    public boolean mIsDualProfile;

    public TranUserInfo() {
    }

    /**
     * Read order must mirror writeToParcel field for field; reading one field out of place shifts
     * every later value, and an int could be read where a string was written.
     */
    public TranUserInfo(Parcel in) {
        mId = in.readInt();
        mFlags = in.readInt();
        mUserType = in.readString();
        mName = in.readString();
        mSerialNumber = in.readInt();
        mIconPath = in.readString();
        mCreationTime = in.readLong();
        // Booleans arrive as single bytes, and any nonzero byte is taken as true.
        mPartial = in.readByte() != 0;
        mPreCreated = in.readByte() != 0;
        mLastLoggedInFingerprint = in.readString();
        mProfileBadge = in.readInt();
        mRestrictedProfileParentId = in.readInt();
        mProfileGroupId = in.readInt();
        mIsDualProfile = in.readByte() != 0;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public void setIconPath(String iconPath) {
        this.mIconPath = iconPath;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        this.mFlags = flags;
    }

    public int getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public long getCreationTime() {
        return mCreationTime;
    }

    public void setCreationTime(long creationTime) {
        this.mCreationTime = creationTime;
    }

    public String getLastLoggedInFingerprint() {
        return mLastLoggedInFingerprint;
    }

    public void setLastLoggedInFingerprint(String lastLoggedInFingerprint) {
        this.mLastLoggedInFingerprint = lastLoggedInFingerprint;
    }

    public String getUserType() {
        return mUserType;
    }

    public void setUserType(String userType) {
        this.mUserType = userType;
    }

    public int getProfileBadge() {
        return mProfileBadge;
    }

    public void setProfileBadge(int profileBadge) {
        this.mProfileBadge = profileBadge;
    }

    public int getRestrictedProfileParentId() {
        return mRestrictedProfileParentId;
    }

    public void setRestrictedProfileParentId(int restrictedProfileParentId) {
        this.mRestrictedProfileParentId = restrictedProfileParentId;
    }

    public int getProfileGroupId() {
        return mProfileGroupId;
    }

    public void setProfileGroupId(int profileGroupId) {
        this.mProfileGroupId = profileGroupId;
    }

    public boolean isPartial() {
        return mPartial;
    }

    public void setPartial(boolean partial) {
        this.mPartial = partial;
    }

    public boolean isPreCreated() {
        return mPreCreated;
    }

    public void setPreCreated(boolean preCreated) {
        this.mPreCreated = preCreated;
    }

    /**
     * Masks out the disabled bit and reports enabled when it is clear; for example mFlags 0x41
     * gives 0x40, which equals FLAG_DISABLED, so the result is false, while 0x01 gives 0 and the
     * result is true.
     */
    public boolean isEnabled() {
        return (mFlags & TranUserInfo.FLAG_DISABLED) != TranUserInfo.FLAG_DISABLED;
    }

    public boolean isDualProfile(){
        return mIsDualProfile;
    }

    public void setDualProfile(boolean isDualProfile){
        mIsDualProfile = isDualProfile;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints, longs, strings and bytes are written, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format that the Parcel constructor reads back; adding a field
        // means appending it in the same position in both methods.
        dest.writeInt(mId);
        dest.writeInt(mFlags);
        dest.writeString(mUserType);
        dest.writeString(mName);
        dest.writeInt(mSerialNumber);
        dest.writeString(mIconPath);
        dest.writeLong(mCreationTime);
        // Booleans are written as a byte holding 1 or 0, since the constructor reads them with
        // readByte.
        dest.writeByte((byte) (mPartial ? 1 : 0));
        dest.writeByte((byte) (mPreCreated ? 1 : 0));
        dest.writeString(mLastLoggedInFingerprint);
        dest.writeInt(mProfileBadge);
        dest.writeInt(mRestrictedProfileParentId);
        dest.writeInt(mProfileGroupId);
        dest.writeByte((byte) (mIsDualProfile ? 1 : 0));
    }
}
