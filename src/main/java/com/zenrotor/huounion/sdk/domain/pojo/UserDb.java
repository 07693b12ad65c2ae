/*
 * Stores one saved account row: a numeric _id, SDK member id, ZenroTor username and password,
 * channel tag and last update time. It sorts by updateTime through compareTo. It is Parcelable, so
 * Android can pass it between components. writeToParcel and the Parcel constructor must handle the
 * six fields in the same order and with the same types.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDb implements Comparable<UserDb>,Parcelable {
    /**
     * Boxed Integer, so a row not yet stored can leave it null, and the parcel code has to handle
     * that null.
     */
    public Integer _id;// 一个游戏下所有的账号 唯一
    public String sdk_mem_id;
    public String h_username;
    public String h_password;
    public String ch;//渠道标识
    /**
     * Boxed Long that compareTo unboxes, so it must be set before any sort.
     */
    public Long updateTime;//数据更新的时间

    public UserDb(){}
    public UserDb(String sdk_mem_id, String h_username, String h_password, String ch) {
        this.sdk_mem_id = sdk_mem_id;
        this.h_username = h_username;
        this.h_password = h_password;
        this.ch = ch;
    }

    public String getCh() {
        return ch;
    }

    public String getH_password() {
        return h_password;
    }

    public String getH_username() {
        return h_username;
    }

    public String getSdk_mem_id() {
        return sdk_mem_id;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public Integer get_id() {
        return _id;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setH_password(String h_password) {
        this.h_password = h_password;
    }

    public void setH_username(String h_username) {
        this.h_username = h_username;
    }

    public void setSdk_mem_id(String sdk_mem_id) {
        this.sdk_mem_id = sdk_mem_id;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        return "UserDb{" +
                "_id=" + _id +
                ", sdk_mem_id='" + sdk_mem_id + '\'' +
                ", h_username='" + h_username + '\'' +
                ", h_password='" + h_password + '\'' +
                ", ch='" + ch + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // _id and updateTime go through writeValue because they are boxed and may be null;
        // writeValue records the type or null so readValue can restore it.
        dest.writeValue(this._id);
        dest.writeString(this.sdk_mem_id);
        dest.writeString(this.h_username);
        dest.writeString(this.h_password);
        dest.writeString(this.ch);
        dest.writeValue(this.updateTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public int compareTo(UserDb o) {
        // Unboxes both updateTime values, so a null on either side throws NullPointerException.
        // The order is ascending, for example 100 before 200, which puts the oldest update first.
        return Long.compare(getUpdateTime(), o.getUpdateTime());
    }

    protected UserDb(Parcel in) {
        // Reads in exactly the order writeToParcel wrote. Changing one side alone would shift
        // every later field, so, for example, a username would be read as the member id.
        this._id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sdk_mem_id = in.readString();
        this.h_username = in.readString();
        this.h_password = in.readString();
        this.ch = in.readString();
        this.updateTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild instances; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<UserDb> CREATOR = new Creator<UserDb>() {
        @Override
        public UserDb createFromParcel(Parcel source) {
            return new UserDb(source);
        }

        @Override
        public UserDb[] newArray(int size) {
            return new UserDb[size];
        }
    };
}
