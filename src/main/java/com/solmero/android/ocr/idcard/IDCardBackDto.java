/*
 * Parcelable holder for the back-side fields of an identity card: issuing office, valid date and
 * the path of the full picture. Setters return the object so calls chain, as in new
 * IDCardBackDto().setOffice(a).setValidDate(b).
 */
package com.solmero.android.ocr.idcard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class IDCardBackDto implements Parcelable {

    //签发机关
    private String office;
    //有效期限
    private String validDate;
    //全版照片路径
    private String filepath;

    public IDCardBackDto() {
    }

    /**
     * Reads in the order writeToParcel writes: office, validDate, filepath; a different order
     * would swap values.
     */
    protected IDCardBackDto(Parcel in) {
        office = in.readString();
        validDate = in.readString();
        filepath = in.readString();
    }

    /**
     * Android uses this creator to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<IDCardBackDto> CREATOR = new Creator<IDCardBackDto>() {
        @Override
        public IDCardBackDto createFromParcel(Parcel in) {
            return new IDCardBackDto(in);
        }

        @Override
        public IDCardBackDto[] newArray(int size) {
            return new IDCardBackDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    //签发机关
    public String getOffice() {
        return office;
    }

    //有效期
    public String getValidDate() {
        return validDate;
    }

    //全版照片路径
    public String getFilepath() {
        return filepath;
    }

    public IDCardBackDto setOffice(String office) {
        this.office = office;
        return this;
    }

    public IDCardBackDto setValidDate(String validDate) {
        this.validDate = validDate;
        return this;
    }

    public IDCardBackDto setFilepath(String filepath) {
        this.filepath = filepath;
        return this;
    }

    /**
     * Null and "" both count as empty, and filepath is not checked. An office with a validDate of
     * "" gives true, while an office and date with no picture give false.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(office) || TextUtils.isEmpty(validDate);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(office);
        dest.writeString(validDate);
        dest.writeString(filepath);
    }
}
