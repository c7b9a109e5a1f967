/*
 * Reads and writes the app's settings in one private SharedPreferences file. Each getter returns
 * the stored value or a fixed default, so reading works before anything has been saved. Each
 * setter opens a new editor and stores it in the shared editor field. Most setters commit
 * synchronously on the calling thread. setAhdMinutes uses apply, which writes to memory at once
 * and to disk in the background.
 */
package ir.cyrenex.km.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager
{
    // LogCat tag
    private static final String TAG = PrefManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "12Imam";

    private static final String KEY_GALLERY_NAME = "gallery_name";
    private static final String KEY_FARAJ = "faraj";
    private static final String KEY_PLAY_SALAM = "salam_state";
    private static final String KEY_NOTIFICATION_SOUND = "notification";

    private static final String KEY_AHD_HOUR = "ahd";
    private static final String KEY_AHD_MINUTES = "minutes";

    private static final String KEY_SHOW_WROTE_COMMENT = "wrote_comment";

    private static final String KEY_ARABIC_SIZE = "arabic_size";
    private static final String KEY_PERSIAN_SIZE = "persian_size";


    public PrefManager(Context context)
    {
        this._context = context;
        // Every PrefManager built with the same name gets the same shared file, so its instances
        // see each other's writes.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    public String getGalleryName()
    {
        return pref.getString(KEY_GALLERY_NAME, "Mahdavi Wallpapers");
    }

    public void setGalleryName(String galleryName)
    {
        editor = pref.edit();
        editor.putString(KEY_GALLERY_NAME, galleryName);
        // The boolean result of commit is ignored, so a failed write goes unnoticed.
        editor.commit();

    }

    public boolean getFaraj()
    {
        return pref.getBoolean(KEY_FARAJ, true);
    }

    public void setFaraj(boolean faraj)
    {
        editor = pref.edit();
        editor.putBoolean(KEY_FARAJ, faraj);
        editor.commit();

    }

    public int getSalam()
    {
        return pref.getInt(KEY_PLAY_SALAM, 0);
    }

    public void setSalam(int salam)
    {
        editor = pref.edit();
        editor.putInt(KEY_PLAY_SALAM, salam);
        editor.commit();

    }

    public int getNotificationSound()
    {
        return pref.getInt(KEY_NOTIFICATION_SOUND, 0);
    }

    public void setNotificationSound(int type)
    {
        editor = pref.edit();
        editor.putInt(KEY_NOTIFICATION_SOUND, type);
        editor.commit();

    }


    public int getAhdHour()
    {
        // With nothing saved, hour 5 and minute 0 combine to 5:00.
        return pref.getInt(KEY_AHD_HOUR, 5);
    }

    public void setAhdHour(int hour)
    {
        editor = pref.edit();
        editor.putInt(KEY_AHD_HOUR, hour);
        editor.commit();
        editor.apply();
    }

    public int getAhdMinutes()
    {
        return pref.getInt(KEY_AHD_MINUTES, 0);
    }

    public void setAhdMinutes(int minutes)
    {
        editor = pref.edit();
        editor.putInt(KEY_AHD_MINUTES, minutes);
        editor.apply();
    }

    public boolean getShowComment()
    {
        return pref.getBoolean(KEY_SHOW_WROTE_COMMENT, true);
    }

    public void setShowComment(boolean comment)
    {
        editor = pref.edit();
        editor.putBoolean(KEY_SHOW_WROTE_COMMENT, comment);
        editor.commit();
    }

    public void setArabicFontSize(int size)
    {
        editor = pref.edit();
        editor.putInt(KEY_ARABIC_SIZE, size);
        editor.commit();
    }

    public int getArabicFontSize()
    {
        // These font-size defaults are bare numbers. The unit depends on how the caller applies
        // them.
        return pref.getInt(KEY_ARABIC_SIZE, 28);
    }

    public void setPersianFontSize(int size)
    {
        editor = pref.edit();
        editor.putInt(KEY_PERSIAN_SIZE, size);
        editor.commit();
    }

    public int getPersianFontSize()
    {
        return pref.getInt(KEY_PERSIAN_SIZE, 20);
    }
}
