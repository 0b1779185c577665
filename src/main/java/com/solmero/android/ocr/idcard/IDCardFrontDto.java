/*
 * Holds the text recognized on the front of an ID card, plus the path of the captured image, as a
 * Parcelable so it can pass between activities. Values are set either through chained setters
 * after the public no-arg constructor, or restored field by field from a Parcel by the protected
 * constructor that CREATOR calls. isInvalid treats the result as unusable when name, address or ID
 * number is empty.
 */
package com.solmero.android.ocr.idcard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class IDCardFrontDto implements Parcelable {
    private String idNumber;
    private String name;
    private String address;
    private String birth;

    private String filepath;

    /**
     * Read order must match writeToParcel exactly: ID number, name, address, birth, file path.
     * Swapping two lines would put values into the wrong fields.
     */
    protected IDCardFrontDto(Parcel in) {
        idNumber = in.readString();
        name = in.readString();
        address = in.readString();
        birth = in.readString();
        filepath = in.readString();
    }

    /**
     * Birth and file path are not checked, so a result missing only those still counts as valid.
     * Both a null field and an empty field count as empty.
     */
    public boolean isInvalid(){
        return TextUtils.isEmpty(name)||
                TextUtils.isEmpty(address)||
                TextUtils.isEmpty(idNumber);
    }

    public IDCardFrontDto() {
    }

    public String getAddress() {
        return address;
    }

    public IDCardFrontDto setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getBirth() {
        return birth;
    }

    public IDCardFrontDto setBirth(String birth) {
        this.birth = birth;
        return this;
    }

    public String getFilepath() {
        return filepath;
    }

    public IDCardFrontDto setFilepath(String filepath) {
        this.filepath = filepath;
        return this;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public IDCardFrontDto setIdNumber(String idNumber) {
        this.idNumber = idNumber;
        return this;
    }

    public String getName() {
        return name;
    }

    public IDCardFrontDto setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        // The file path is left out of the text form.
        return "{ idNumber: " + idNumber + ", name: " + name + ", address: " + address + ", birth: " + birth + " }";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idNumber);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(birth);
        dest.writeString(filepath);
    }

    public static final Creator<IDCardFrontDto> CREATOR = new Creator<IDCardFrontDto>() {
        @Override
        public IDCardFrontDto createFromParcel(Parcel in) {
            return new IDCardFrontDto(in);
        }

        @Override
        public IDCardFrontDto[] newArray(int i) {
            return new IDCardFrontDto[i];
        }
    };
}
