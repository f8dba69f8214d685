/*
 * Static helpers for an image viewer. They parse file paths, measure and label file and folder
 * sizes, and delete, copy and pick free names for files. They also share images or the app through
 * chooser intents, open the store page, read and write default SharedPreferences, and reveal a
 * view. The image share methods follow one path: build a send intent with content URIs from a
 * FileProvider, narrow it with filterByPackageName, then start a chooser with request code 108.
 * The public static fields are mutable and shared by every caller; checkFile is also written by
 * deleteFile.
 */
package com.lanbetec.photoviwer;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utility
{
    public static String showCase = "showCase";
    public static int READ_WRITE_PERMISSION = 121;
    public static String desc = "desc";
    public static String aces = "aces";
    public static String sorybyname = "sorybyname";
    public static String sorybyname1 = "sorybyname1";
    public static String sorybyascedesc = "sorybyascedesc";
    public static String sorybyascedesc1 = "sorybyascedesc1";
    public static String grid = "Grid";
    public static String gridValue = "gridValue";
    public static final String text_path = "text_path";
    public static String str_google_native = "";
    /**
     * When the path does not exist, deleteFile returns whatever an earlier call left here. That is
     * false until some deletion has succeeded.
     */
    public static boolean checkFile=false;
    public static String checkAcesNDesc="checkAcesNDesc";
    public static String gridtype="gridtype";
    public static  String userChoiceImage="userChoiceImage";

    /**
     * The path is first made absolute against the working directory, so a relative name still has
     * a parent. For example "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM", and "/" gives null.
     */
    public static String parentFilePath(String filePath)
    {
        File folder = new File(filePath);
        String parent = null;
        String strParent = folder.getAbsolutePath();

        File temp = new File(strParent);
        parent = temp.getParent();
        return parent;


    }


    /**
     * The text is cut from the last dot anywhere in the absolute path, dot included, so
     * "/x/photo.jpg" gives ".jpg". With no dot, lastIndexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String fileExtension(String filePath)
    {
        File file = new File(filePath);
        return file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));

    }




    /**
     * getCanonicalPath resolves ".." and links and may throw IOException, which is passed to the
     * caller.
     */
    public static String getFilenameWithoutExtension(File f) throws IOException {

        String path = f.getCanonicalPath();

        String lastSep = System.getProperty("file.separator");
        String fName = "";

        // Any dot in the path takes this branch. For example "/sd/my.pic.jpg" cuts between the
        // last separator and the last dot and gives "my.pic".
        if (path.contains(".")) {

            int dot = path.lastIndexOf('.');
            int sep = path.lastIndexOf(lastSep);

            fName = path.substring(sep + 1, dot);

        } else {

            fName = path.substring(path.lastIndexOf(lastSep) + 1);

        }
        return fName;
    }

    /**
     * The result is true only if the file existed and File.delete succeeded on this call or on the
     * last call that found a file.
     */
    public static boolean deleteFile(String path)
    {
        File file = new File(path);
        if (file.exists())
        {
            if(file.delete()) {
                checkFile=true;
            }
            else {
                checkFile = false;
            }
        }
        return checkFile;
    }

    public static void shareImageDialog(Activity context, File path, String cmp, String apppackage)
    {
        try {
            // The authority is the package name plus a fixed suffix, and it must match a
            // FileProvider declared for the app. getUriForFile throws when no such provider exists
            // or the file lies outside its paths; the catch below then only prints the trace.
            Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".com.file.filemanager.fileprovider", path);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.putExtra(Intent.EXTRA_TEXT, "" + Utility.getShareText(context, cmp));
            intent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.app_name));
            intent.setType("image/*");
            // The read grant lets the receiving app open the content URI without storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Filtering must come after setType, because queryIntentActivities matches the intent
            // by its action and type.
            Utility.filterByPackageName(context, intent, apppackage);
            context.startActivityForResult(Intent.createChooser(intent, "Share image by..."), 108);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each path becomes its own content URI in list order. An empty list sends an empty stream
     * list.
     */
    public static void multipleshareImageDialog(Activity context, ArrayList<String> path, String cmp, String apppackage)
    {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.setType("image/jpeg");

            ArrayList<Uri> imagefile = new ArrayList<Uri>();
            for (String item : path) {
                File fileUri = new File(item);
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".com.file.filemanager.fileprovider", fileUri);
                imagefile.add(uri);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagefile);
            Utility.filterByPackageName(context, intent, apppackage);
            context.startActivityForResult(Intent.createChooser(intent, "Share image by..."), 108);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a single file in the same multi-send intent, so receivers see the same action as the
     * list version.
     */
    public static void multipleshareImageDialog(Activity context, String item, String cmp, String apppackage) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.setType("image/jpeg");
            ArrayList<Uri> imagefile = new ArrayList<Uri>();
            File fileUri = new File(item);
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".com.file.filemanager.fileprovider", fileUri);
            imagefile.add(uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagefile);
            Utility.filterByPackageName(context, intent, apppackage);
            context.startActivityForResult(Intent.createChooser(intent, "Share image by..."), 108);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Tag", "Exception   Exception " + e.getMessage());
        }
    }

    /**
     * Only the installed package name is lowercased, so apppackage must already be lowercase to
     * match. The first match pins the intent with setPackage. With no match the intent is left
     * open to every handler.
     */
    public static void filterByPackageName(Context context, Intent intent, String apppackage) {
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            Log.e("packageName:", "" + info.activityInfo.packageName.toLowerCase());
            if (info.activityInfo.packageName.toLowerCase().startsWith(apppackage)) {
                intent.setPackage(info.activityInfo.packageName);
                break;
            }
        }
    }

    /**
     * The range is scaled to max-min+1 and rounded, then clamped. For 0..3, Math.random()*4 lies
     * in [0,4), and rounding gives 0 to 4. Everything at or above 3 returns 3, so 3 has chance
     * 3/8, 1 and 2 have 1/4 each, and 0 has 1/8.
     */
    public static int random(int minimum, int maximum) {
        int newRandom = Math.round((float) (minimum + Math.random() * (maximum - minimum + 1)));
        if (newRandom >= maximum) {
            return maximum;
        }
        return newRandom;
    }

    public static String getShareText(Context context, String appName) {
        // cmp from the share methods arrives here as appName.
        return getRandomStartText() + " application of \"" + appName + "\" download from the following link: \n" + Utility.getShare_url(context);
    }

    public static String getShare_url(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static String getRandomStartText() {
        try {
            String randomStartText[] = new String[]{"A beautiful",
                    "Cool", "An Awesome",
                    "The best"};
            // random(0, 3) never exceeds 3, so the index always fits the four-entry array.
            return randomStartText[random(0, 3)];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "A beautiful";
    }



    /**
     * Bytes are divided by 1000 to get KB and then by 1024 for MB, and the double is printed
     * unformatted. For example 1500 bytes gives "1.5 KB", and 2,048,000 bytes gives "2.0 MB".
     */
    public static String getFolderSizeLabel(File file)  {
        double size = getFolderSize(file)/(double)1000;
        String label = "";
        if (size >= 1024) {
            label = (size / 1024) + " MB";
        }else{
            label = size + " KB";
        }
        return label;
    }

    /**
     * The store link uses a fixed package id rather than getPackageName. Any failure to start the
     * chooser is ignored silently.
     */
    public static void shareApp(Activity context)
    {
        try
        {
            Intent shareIntent=new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,	context.getResources().getString(R.string.app_name));
            String sAux = "\nLet me recommend you this application\n\n";
            sAux +="https://play.google.com/store/apps/details?id="+"com.lanbetec.photoviwer";
            sAux +="\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            context.startActivity(Intent.createChooser(shareIntent, "choose one"));//opens share dialog.
        }
        catch(Exception sh){

        }
    }



    /**
     * Recurses through every child. A directory adds nothing itself, so the total is the sum of
     * its files' lengths.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                size += getFolderSize(child);
            }
        } else {
            size = file.length();
        }
        return size;
    }
    /**
     * The input is treated as KB, and MB is shown only when it is strictly above 1024. For example
     * 2048 gives "2.00 MB", while 1024 gives "1024.00 KB". DecimalFormat uses the default locale's
     * decimal separator.
     */
    public static String size(int size){
        double newsize = size/1024.0;
        DecimalFormat twoDForm = new DecimalFormat("0.00");
        return newsize>1.0?twoDForm.format(newsize).concat(" MB"):twoDForm.format(size).concat(" KB");
    }

    /**
     * The timestamp is in seconds and is scaled to milliseconds, so 60 becomes 60000 ms. The date
     * is rendered in the device's default time zone.
     */
    public static String getDate(long timeStamp){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp*1000);
        String date = DateFormat.format("dd-MM-yyyy", cal).toString();
        return date;
    }

    /**
     * The target itself when no file has its name yet, else the first of 1_name, 2_name, ... in
     * its folder that is free, so a hidden or restored file never overwrites another.
     */
    public static File freeFile(File target) {
        File free = target;
        for (int n = 1; free.exists(); n++) {
            // Each candidate is built from the original name, not the last candidate, so prefixes
            // never stack into names like "2_1_name".
            free = new File(target.getParentFile(), n + "_" + target.getName());
        }
        return free;
    }

    /**
     * FileOutputStream truncates an existing target. Data is copied in 1 KB chunks until read
     * reports end of stream. A target that is the source itself is left as it is.
     */
    public static void copyFile(File source, File target) throws IOException {
        // Canonical paths catch the same file written two ways, such as "a/../b.jpg" and "b.jpg".
        // Opening the output first would truncate the source before it is read.
        if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
            return;
        }
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        byte[] buf = new byte[1024];
        int length;
        while ((length = in.read(buf)) > 0) {
            out.write(buf, 0, length);
        }
        in.close();
        out.close();
    }


    public static void  rateUs(Activity context)
    {
        try
        {
            // This opens the store web page for the running package.
            Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, playStoreUri));
        }
        catch (android.content.ActivityNotFoundException anfe)
        {
            // The fallback opens the same URI, so a second ActivityNotFoundException is not caught
            // and reaches the caller.
            Uri localUri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, localUri));
        }

    }

    /**
     * commit writes synchronously and returns a success flag, which is ignored here. The same
     * applies to the boolean and int setters below.
     */
    public static void setPreference(Context context,String key,String value){
        SharedPreferences.Editor mPrefs =PreferenceManager.getDefaultSharedPreferences(context).edit() ;
        mPrefs.putString(key,value);
        mPrefs.commit();
    }

    public static void setPreference(Context context,String key,boolean value){
        SharedPreferences.Editor mPrefs =PreferenceManager.getDefaultSharedPreferences(context).edit() ;
        mPrefs.putBoolean(key,value);
        mPrefs.commit();
    }
    /**
     * The default is returned when the key is absent. A key stored with another type makes
     * SharedPreferences throw ClassCastException, so each key must be read with the getter
     * matching its setter.
     */
    public static String getPreference(Context context,String key, String value){
        SharedPreferences mPrefs =PreferenceManager.getDefaultSharedPreferences(context) ;
        return mPrefs.getString(key,value);
    }

    public static boolean getPreference(Context context,String key, boolean value){
        SharedPreferences mPrefs =PreferenceManager.getDefaultSharedPreferences(context) ;
        return mPrefs.getBoolean(key,value);
    }

    public static void setPreference(Context context,String key,int value){
        SharedPreferences.Editor mPrefs =PreferenceManager.getDefaultSharedPreferences(context).edit() ;
        mPrefs.putInt(key,value);
        mPrefs.commit();
    }
    public static int getPreference(Context context,String key, int value){
        SharedPreferences mPrefs =PreferenceManager.getDefaultSharedPreferences(context) ;
        return mPrefs.getInt(key,value);
    }




    public static void animateView(View view)
    {
        // Circular reveal exists only from Lollipop on. Older versions just show the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            // The circle grows from the centre of the measured size up to half of the larger
            // laid-out side, which needs the view to be already measured.
            Animator reveal = ViewAnimationUtils.createCircularReveal(view,
                    view.getMeasuredWidth()/2,
                    view.getMeasuredHeight()/2, 0, Math.max(view.getWidth(), view.getHeight())/2);
            // The view is made visible before the animator starts, so the reveal runs on a shown
            // view.
            view.setVisibility(View.VISIBLE);
            reveal.start();

        }

        else
        {
            view.setVisibility(View.VISIBLE);
        }
    }


}
