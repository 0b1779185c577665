/*
 * Bundles the front and back OCR results of an ID card into one Parcelable so both can travel
 * together in an Intent or Bundle. Each half is written as a nested Parcelable and read back in
 * the same order, front first, by the protected constructor that CREATOR calls. Either half may be
 * null: writeParcelable records a null marker, readParcelable returns null for it, and toString
 * prints null for every field of a missing half.
 */
package com.solmero.android.ocr.idcard;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardDto implements Parcelable {
    private IDCardFrontDto idCardFront;
    private IDCardBackDto idCardBack;

    public IDCardDto(IDCardFrontDto front, IDCardBackDto back) {
        this.idCardFront = front;
        this.idCardBack = back;
    }
    /**
     * Reads must mirror the order in writeToParcel, front then back; each side's own class loader
     * is passed so its nested CREATOR can be found.
     */
    protected IDCardDto(Parcel in) {
        idCardFront = in.readParcelable(IDCardFrontDto.class.getClassLoader());
        idCardBack = in.readParcelable(IDCardBackDto.class.getClassLoader());
    }

    public IDCardBackDto getIdCardBack() {
        return idCardBack;
    }

    public IDCardFrontDto getIdCardFront() {
        return idCardFront;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public IDCardDto setIdCardBack(IDCardBackDto idCardBack) {
        this.idCardBack = idCardBack;
        return this;
    }

    public IDCardDto setIdCardFront(IDCardFrontDto idCardFront) {
        this.idCardFront = idCardFront;
        return this;
    }

    @Override
    public String toString() {
        return "id_card: { name: " + (idCardFront == null ? null : idCardFront.getName()) + ", id_number: " + (idCardFront == null ? null : idCardFront.getIdNumber()) + ", address: " + (idCardFront == null ? null : idCardFront.getAddress()) + ", birth: " + (idCardFront == null ? null : idCardFront.getBirth()) + ", " +
                "office: " + (idCardBack == null ? null : idCardBack.getOffice()) + ", valid_date: " + (idCardBack == null ? null : idCardBack.getValidDate()) + "} ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(idCardFront, flags);
        dest.writeParcelable(idCardBack, flags);
    }

    public static final Creator<IDCardDto> CREATOR = new Creator<IDCardDto>() {
        @Override
        public IDCardDto createFromParcel(Parcel in) {
            return new IDCardDto(in);
        }

        @Override
        public IDCardDto[] newArray(int i) {
            return new IDCardDto[i];
        }
    };
}
