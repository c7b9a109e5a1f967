/*
 * Holds one hadith's Arabic text, translation, reference, source text and row id. It can be passed
 * between Android components as a Parcelable. Database fills it from favorites rows in
 * getAllHadith and reads its text fields in addHadith. The Parcel constructor must read the fields
 * in exactly the order writeToParcel writes them.
 */
package ir.cyrenex.km.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Hadith implements Parcelable {
    private String arabicText;
    private String translateText;
    private String refrenceText;
    private String fromText;
    private int hadithID;

    public Hadith() {
    }

    /**
     * fromText stays null and hadithID stays 0. addHadith would store null in the from_text
     * column.
     */
    public Hadith(String arabicText, String translateText, String refrenceText) {
        this.arabicText = arabicText;
        this.translateText = translateText;
        this.refrenceText = refrenceText;
    }

    /**
     * Reads strings in the order arabic, translate, reference, from, then the int id. Reordering
     * here or in writeToParcel alone would put values in the wrong fields.
     */
    public Hadith(Parcel parcel) {
        arabicText = parcel.readString();
        translateText = parcel.readString();
        refrenceText = parcel.readString();
        fromText = parcel.readString();
        hadithID = parcel.readInt();
    }

    public Hadith(String arabicText, String translateText, String refrenceText, String fromText) {
        this.arabicText = arabicText;
        this.translateText = translateText;
        this.refrenceText = refrenceText;
        this.fromText = fromText;
    }

    public String getArabicText() {
        return arabicText;
    }

    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public String getRefrenceText() {
        return refrenceText;
    }

    public void setRefrenceText(String refrenceText) {
        this.refrenceText = refrenceText;
    }

    public String getFromText() {
        return fromText;
    }

    public void setFromText(String fromText) {
        this.fromText = fromText;
    }

    public int getHadithID() {
        return hadithID;
    }

    public void setHadithID(int hadithID) {
        this.hadithID = hadithID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild instances. createFromParcel delegates to the Parcel constructor,
     * and newArray allocates an array of nulls.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Hadith createFromParcel(Parcel in) {
            return new Hadith(in);
        }

        @Override
        public Hadith[] newArray(int size) {
            return new Hadith[size];
        }
    };

    /**
     * Writes through the getters in the same order the Parcel constructor reads. A null string is
     * written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getArabicText());
        dest.writeString(getTranslateText());
        dest.writeString(getRefrenceText());
        dest.writeString(getFromText());
        dest.writeInt(getHadithID());
    }
}
