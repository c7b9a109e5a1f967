package ir.cyrenex.km.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One doa: its name, an optional description, and its Arabic lines with their translations at the
 * same indexes. Parcelable so a searched doa can travel in an intent.
 */
public class Doa implements Parcelable {
    private String name;
    private String description;
    private String[] content;
    private String[] translate;

    public Doa() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Doa(Parcel parcel) {
        name = parcel.readString();
        description = parcel.readString();
        content = parcel.createStringArray();
        translate = parcel.createStringArray();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getContent() {
        return content;
    }

    public void setContent(String[] content) {
        this.content = content;
    }

    public String[] getTranslate() {
        return translate;
    }

    public void setTranslate(String[] translate) {
        this.translate = translate;
    }

    /**
     * The number of Arabic lines, without the description.
     */
    public int getSize() {
        return content.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Doa> CREATOR = new Creator<Doa>() {
        @Override
        public Doa createFromParcel(Parcel in) {
            return new Doa(in);
        }

        @Override
        public Doa[] newArray(int size) {
            return new Doa[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeStringArray(content);
        dest.writeStringArray(translate);
    }
}
