/*
 * Gathers the app's shared helpers. Models are stored as Gson JSON strings in Prefs under fixed
 * keys, and ConversationStore reuses the package-private save and load. notifyDataChanged ties
 * that storage to the in-memory PaxisApplication models and to an upload through AppDataService.
 * The file helpers work in the cache directory through one stream copy routine, and the date
 * helpers all use a default-zone Calendar set to the start or end of a day.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.synerio.android.gbg.BroadcastReceivers.AlarmReceiver;
import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;
import com.synerio.android.gbg.Models.PaxisPartnerModel;
import com.synerio.android.gbg.Models.PaxisPrizesModel;
import com.synerio.android.gbg.Models.StateModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Services.AppDataService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.AppGuid;
import app.EventBus;
import app.sync.SyncManager;
import okhttp3.ResponseBody;

/**
 * The app's utilities: model storage, files, dates, formatting, keyboard and other helpers.
 */
public class TimeFormatter
{
    /**
     * Which store installed the app, as getStoreType decides from the installer package name.
     */
    public enum StoreType
    {
        GooglePlay,
        Amazon,
        Unknown
    }

    /**
     * Each key holds one model as JSON text in the same Prefs file that ConversationStore's own
     * keys use.
     */
    private static final String KEY_DATA = "PAXISDATA_JSON";
    private static final String KEY_PARTNER = "PAXISPARTNER_JSON";
    private static final String KEY_GAMES = "PAXISGAMES_JSON";
    private static final String KEY_GAME_LIST = "PAXISGAMELIST_JSON";
    private static final String KEY_STATE = "PAXISSTATE_JSON";
    private static final String KEY_CLASSES_VISIONS = "PAXISCLASSESVISIONS_JSON";
    private static final String KEY_PRIZES = "PAXISPRIZES_JSON";

    // --------------------
    //    Model storage
    // --------------------

    static void save(Context context, String key, Object model)
    {
        // A new Gson on each call. The JSON text replaces whatever the key held, and a null model
        // is written as the text null.
        Prefs.putString(context, key, new Gson().toJson(model));
    }

    // Null when nothing is stored under the key.
    static <T> T load(Context context, String key, Class<T> type)
    {
        // Stored JSON that does not fit the type makes Gson throw instead of returning.
        return new Gson().fromJson(Prefs.getString(context, key, ""), type);
    }

    public static void saveDataModel(Context context, PaxisDataModel model)
    {
        save(context, KEY_DATA, model);
    }

    public static void savePartnerModel(Context context, PaxisPartnerModel model)
    {
        save(context, KEY_PARTNER, model);
    }

    public static void saveGamesModel(Context context, PaxisGamesModel model)
    {
        save(context, KEY_GAMES, model);
    }

    /**
     * Same model type as saveGamesModel but its own key, so the two copies are stored and loaded
     * independently.
     */
    public static void saveGameList(Context context, PaxisGamesModel model)
    {
        save(context, KEY_GAME_LIST, model);
    }

    public static void saveStateModel(Context context, StateModel model)
    {
        save(context, KEY_STATE, model);
    }

    public static void saveClassesVisionsModel(Context context, ClassesVisionsModel model)
    {
        save(context, KEY_CLASSES_VISIONS, model);
    }

    public static void savePrizesModel(Context context, PaxisPrizesModel model)
    {
        save(context, KEY_PRIZES, model);
    }

    public static PaxisDataModel loadDataModel(Context context)
    {
        return load(context, KEY_DATA, PaxisDataModel.class);
    }

    public static PaxisPartnerModel loadPartnerModel(Context context)
    {
        return load(context, KEY_PARTNER, PaxisPartnerModel.class);
    }

    public static PaxisGamesModel loadGamesModel(Context context)
    {
        return load(context, KEY_GAMES, PaxisGamesModel.class);
    }

    public static PaxisGamesModel loadGameList(Context context)
    {
        return load(context, KEY_GAME_LIST, PaxisGamesModel.class);
    }

    public static StateModel loadStateModel(Context context)
    {
        return load(context, KEY_STATE, StateModel.class);
    }

    public static ClassesVisionsModel loadClassesVisionsModel(Context context)
    {
        return load(context, KEY_CLASSES_VISIONS, ClassesVisionsModel.class);
    }

    public static PaxisPrizesModel loadPrizesModel(Context context)
    {
        return load(context, KEY_PRIZES, PaxisPrizesModel.class);
    }

    /**
     * Saves the data and games models and has AppDataService upload them (it skips data it has
     * already uploaded).
     */
    public static void notifyDataChanged(Context context)
    {
        // The local copies are written before the service starts, so the device holds them
        // whatever the upload does.
        saveDataModel(context, PaxisApplication.dataModel);
        saveGamesModel(context, PaxisApplication.gamesModel);

        Intent intent = new Intent(context, AppDataService.class);
        intent.setAction("ACTION_SAVE_APP_DATA");
        // The models go in as JSON snapshots, so later changes to PaxisApplication's models do not
        // alter this upload.
        intent.putExtra("EXTRA_PAXIS_DATA", new Gson().toJson(PaxisApplication.dataModel));
        intent.putExtra("EXTRA_PAXIS_GAMES", new Gson().toJson(PaxisApplication.gamesModel));
        intent.putExtra("EXTRA_APP_GUID", AppGuid.getInstance().getGuid());
        context.startService(intent);

        // The change flags and initFlag are cleared as soon as the service is started, not when
        // the upload ends.
        PaxisApplication.dataChanged = false;
        PaxisApplication.gamesChanged = false;
        PaxisApplication.initFlag = false;
    }

    /**
     * After a switch of teacher: loads that teacher's app data (with the song files), prizes and
     * unread count as a resume does, and schedules the reminders of that teacher's classes.
     */
    public static void refreshAppState(Context context)
    {
        SyncManager.getInstance().loadAppData(null);
        SyncManager.getInstance().loadPrizesAndTeachers();
        // Alarms are scheduled from the classes in PaxisApplication.dataModel as it stands at this
        // call.
        AlarmReceiver.scheduleClassAlarms(context, PaxisApplication.dataModel.getClasses());
        EventBus.getInstance().postSignal("GET_UNREAD_COUNT");
    }

    // --------------------
    //    Files
    // --------------------

    public static void saveResponseToFile(Context context, ResponseBody body, String fileName)
    {
        // The file is created in the cache directory and replaces one of the same name; both
        // streams close however the copy ends.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(getFile(context, fileName)))
        {
            copy(in, out);
        }
        catch (IOException e)
        {
            // Errors are printed and swallowed, so the method returns normally on failure.
            e.printStackTrace();
        }
    }

    public static boolean isFileStored(Context context, String fileName)
    {
        return getFile(context, fileName).exists();
    }

    public static File getFile(Context context, String fileName)
    {
        // The system can remove cache files when storage runs low, so isFileStored may turn false
        // later.
        return new File(context.getCacheDir(), fileName);
    }

    public static String readAssetFile(String assetName, Context context)
    {
        try (InputStream in = context.getAssets().open(assetName))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The asset is read in full and decoded as UTF-8; failures are printed, not thrown.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static File createImageFile(Context context) throws IOException
    {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile inserts a generated number between prefix and suffix and creates the
        // file, so two calls in the same second still get distinct names.
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", context.getCacheDir());
    }

    public static String createImagePath(Context context)
    {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // Only a path is built and no file is created; two calls in the same millisecond give the
        // same path.
        return new File(context.getCacheDir(), "IMG_" + stamp + ".jpg").getAbsolutePath();
    }

    public static void copyUriToFile(Context context, Uri uri, File file)
    {
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file))
        {
            copy(in, out);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Scales the JPEG at path down so its longer side is at most maxSide, in place.
     */
    public static void resizeImage(String path, int maxSide)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null)
            return;

        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide)
            return;

        // Example: 4000 by 3000 with maxSide 1000 gives scale 0.25, so the result is 1000 by 750.
        float scale = (float) maxSide / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);

        try (OutputStream out = new FileOutputStream(path))
        {
            // The file is rewritten as JPEG at quality 90 only when it was too large; smaller
            // images are left untouched.
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static Intent createGalleryIntent()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    public static String md5(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
            {
                // Formatter treats a negative byte as unsigned, so -1 gives ff; the 16 digest
                // bytes become 32 lowercase hex digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // Java platforms are required to provide MD5, so this path is not expected to run.
            throw new RuntimeException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream. The callers' try-with-resources close the
        // streams, not this method.
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
    }

    // --------------------
    //    Dates
    // --------------------

    /**
     * Start of the school year: the latest yearly wipe date on or before today, at 00:00.
     */
    public static Date getSchoolYearStart(StateModel state)
    {
        Calendar today = newCalendar();
        Calendar c = newCalendar();
        // Calendar months count from 0, so the stored 1-based month is shifted. Calendar is
        // lenient, so a day past the month's end rolls into the next month.
        c.set(Calendar.MONTH, state.getWipeDateMonth() - 1);
        c.set(Calendar.DAY_OF_MONTH, state.getWipeDateDay());
        setStartOfDay(c);
        // today keeps its current time while c is at 00:00, so on the wipe day itself c is not
        // after today. Example: with wipe month 8, day 1, a call during month 3 gives the previous
        // year's date and a call during month 9 the current year's.
        if (c.after(today))
            c.add(Calendar.YEAR, -1);
        return c.getTime();
    }

    /**
     * The latest allowed end of a period: today at 23:59:59.999.
     */
    public static Date getLatestEndDate()
    {
        Calendar c = newCalendar();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // Today in the default time zone, up to its last millisecond.
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    /**
     * The latest allowed start of a period: today at 00:00.
     */
    public static Date getLatestStartDate()
    {
        Calendar c = newCalendar();
        setStartOfDay(c);
        return c.getTime();
    }

    public static Calendar newCalendar()
    {
        // Default time zone and locale; every date helper here works in them.
        return Calendar.getInstance();
    }

    /**
     * Whole calendar days from one date to the other (negative when to is before from).
     */
    public static int daysBetween(Date from, Date to)
    {
        Calendar a = newCalendar();
        a.setTime(from);
        setStartOfDay(a);
        Calendar b = newCalendar();
        b.setTime(to);
        setStartOfDay(b);
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes: 23 h over 24 h is
        // 0.96, which rounds to 1.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static void setStartOfDay(Calendar c)
    {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * A duration in ms as "HH:MM:SS".
     */
    public static String formatDuration(long ms)
    {
        long seconds = ms / 1000;
        // Example: 3723000 ms is 3723 s, giving 01:02:03. Hours are not wrapped, so 90000000 ms
        // gives 25:00:00, and leftover milliseconds are dropped.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    // --------------------
    //    Misc
    // --------------------

    public static int[] toIntArray(List<Integer> list)
    {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++)
        {
            // A null element fails on unboxing with a NullPointerException.
            array[i] = list.get(i);
        }
        return array;
    }

    public static void hideKeyboard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void setEditable(EditText editText, boolean editable)
    {
        // Turns focus, cursor and long-press off together, so the text stays visible but cannot be
        // typed into or selected; true restores all four.
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setCursorVisible(editable);
        editText.setLongClickable(editable);
    }

    public static boolean isValidEmail(String email)
    {
        // Null is rejected first, and the pattern must match the whole string.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The store the app was installed from.
     */
    public static StoreType getStoreType(Context context)
    {
        // The installer can be null; calling equals on the literals handles that and gives
        // Unknown.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if ("com.android.vending".equals(installer))
            return StoreType.GooglePlay;
        if ("com.amazon.venezia".equals(installer))
            return StoreType.Amazon;
        return StoreType.Unknown;
    }
}
