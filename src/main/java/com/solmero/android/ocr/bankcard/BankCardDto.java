/*
 * Carries the fields read from a bank card (bank name, card number, valid date) together with a
 * file path, and lets them be passed between Android components as a Parcelable. The parcel
 * constructor reads the four strings in exactly the order writeToParcel writes them, so a field
 * added or moved on one side must be matched on the other.
 */
package com.solmero.android.ocr.bankcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡json-dto
 */
public class BankCardDto implements Parcelable {
    public static final Creator<BankCardDto> CREATOR = new Creator<BankCardDto>() {
        @Override
        public BankCardDto createFromParcel(Parcel in) {
            return new BankCardDto(in);
        }

        @Override
        public BankCardDto[] newArray(int size) {
            return new BankCardDto[size];
        }
    };
    private String bankName;
    private String cardNumber;
    private String validDate;
    private String filepath;


    public BankCardDto() {
    }

    /**
     * Takes filepath before validDate, unlike the field and parcel order; all four are strings, so
     * swapped arguments still compile.
     */
    public BankCardDto(String bankName, String cardNumber, String filepath, String validDate) {
        this.bankName = bankName;
        this.cardNumber = cardNumber;
        this.filepath = filepath;
        this.validDate = validDate;
    }

    protected BankCardDto(Parcel in) {
        bankName = in.readString();
        cardNumber = in.readString();
        validDate = in.readString();
        filepath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getValidDate() {
        return validDate;
    }

    /**
     * Null fields print as the word null; the output nests the four values under a bankcard key.
     */
    @Override
    public String toString() {
        return "{" +
                " bankcard: { bankName: " + bankName +
                ", cardNumber: " + cardNumber +
                ", filepath: " + filepath +
                ", validDate: " + validDate + " } }";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(cardNumber);
        dest.writeString(validDate);
        dest.writeString(filepath);
    }
}
