/*
 * Main screen that resolves a fixed input video path in the shared Movies directory once
 * write-storage permission is held, then sends button taps to the trimming or conversion screens.
 * Trimming needs a native library in the app's files directory. If that library is missing, the
 * inner AsyncTask downloads an archive chosen by device ABI and shows progress in a dialog. On
 * success its onPostExecute calls unzip, which extracts the archive beside itself, deletes it and
 * opens the trim screen. The click paths read fileInputVideo, which only onCreate or the
 * permission result sets, after a permission check.
 */
package com.allafen.videoediterdemo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allafen.videoediterdemo.VideoConveter.VideoConvertorActivity;
import com.allafen.videoediterdemo.VideoTrrimer.Dialog.VideoEdit_DownloadingDialog;
import com.allafen.videoediterdemo.VideoTrrimer.Trim.VideoTrimActivity;

import iknow.android.utils.BaseUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class VideoEdit_MainActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_trim,btn_converter,btn_filters,btn_crop,btn_music,btn_mute ;
    /**
     * Passed with the storage request and matched in onRequestPermissionsResult, so only the
     * answer to this activity's own request rebuilds the video path.
     */
    private final int requestpermissionCode = 564 ;
    /**
     * Stays null until permission is confirmed. Only the path is built here; whether the video
     * file exists is never checked in this class.
     */
    File fileInputVideo;
    TextView tv_filename ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpu_activity_main);

        BaseUtils.init(this);

        tv_filename = findViewById(R.id.tv_filename);

        btn_trim = findViewById(R.id.btn_trim);
        btn_converter = findViewById(R.id.btn_converter);
        btn_filters = findViewById(R.id.btn_filters);
        btn_crop = findViewById(R.id.btn_crop);
        btn_music = findViewById(R.id.btn_music);
        btn_mute = findViewById(R.id.btn_mute);


        // When permission is not yet granted, checkpermission fires the system request and returns
        // false. The path is then set later in onRequestPermissionsResult instead.
        if (checkpermission()){

            File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
            if (!file.exists())
            {
                file.mkdirs();
                file.mkdir();
            }
            fileInputVideo = new File(file, "VID123.mp4");

            tv_filename.setText(fileInputVideo.getAbsolutePath());

        }

        btn_trim.setOnClickListener(this);
        btn_converter.setOnClickListener(this);
        btn_filters.setOnClickListener(this);
        btn_crop.setOnClickListener(this);
        btn_music.setOnClickListener(this);
        btn_mute.setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestpermissionCode)
        {
            try
            {
                // Only one permission is requested, so index 0 holds its result. An empty result
                // array would throw here and be swallowed by the catch below, leaving the path
                // unset.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                    File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
                    if (!file.exists()) {
                        file.mkdirs();
                        file.mkdir();
                    }
                    fileInputVideo = new File(file, "VID123.mp4");

                    tv_filename.setText(fileInputVideo.getAbsolutePath());

                }

            }catch (Exception ex){ex.printStackTrace();}
        }
    }
    /**
     * Returns true below API 23, where no runtime grant exists, or when the grant is already held.
     * Otherwise it fires the request and returns false, so callers skip their action for that tap.
     */
    boolean checkpermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkIfAlreadyhavePermission())
            {

                return true;
            }
            else
            {
                requestPermission();
            }
        }
        else
        {
           return true;
        }

        return false;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(VideoEdit_MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestpermissionCode);
    }

    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(VideoEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void onClick(View view) {

       if (view.getId() == R.id.btn_trim){
              if(checkpermission()){
                  String libVideoKitDownloadPath = getFilesDir()  + "/libvideokit.so";
                  // The last folder name of the native library directory serves as the ABI hint: a
                  // name containing "64" picks the 64-bit archive, and any other name picks the
                  // 32-bit one.
                  File internalLibdir = new File(getApplicationInfo().nativeLibraryDir);
                  File file = getFilesDir();
                  // Pick the archive matching the device ABI
                  if (internalLibdir.getName().contains("64"))
                  {
                      // An extracted libvideokit.so in the files directory means a download
                      // already succeeded, so the trim screen opens at once. Otherwise the
                      // download flow opens it after unzip.
                      if (!(new File(file.getAbsolutePath(), "libvideokit.so")).exists())
                      {
                          // The archive is saved as libvideokit.zip in the files directory, and
                          // unzip later extracts it into that same directory.
                          new DownloadFileFromURL("http://downloads.example/sbstatus/resources//androidq/arm64-v8a/libvideokit.zip", file.getAbsolutePath() + "/" + "libvideokit.zip").execute();
                      }
                      else
                      {
                          VideoTrimActivity.call(VideoEdit_MainActivity.this, fileInputVideo.getAbsolutePath(), "Mp3Cutter");
                      }
                  }
                  else
                  {
                      if (!new File(file.getAbsolutePath(), "libvideokit.so").exists())
                      {
                          new DownloadFileFromURL("http://downloads.example/sbstatus/resources/androidq/armeabi-v7a/libvideokit.zip", file.getAbsolutePath() + "/" + "libvideokit.zip").execute();

                      }
                      else
                      {
                          VideoTrimActivity.call(VideoEdit_MainActivity.this, fileInputVideo.getAbsolutePath(), "Mp3Cutter");
                      }
                  }
              }
       }
       else if (view.getId() == R.id.btn_converter){
           if(checkpermission()){

               // The converter screen receives the video path under the "filepath" extra.
               startActivity(new Intent(getApplicationContext(), VideoConvertorActivity.class).putExtra("filepath",fileInputVideo.getAbsolutePath()));
               System.out.println(" ===>>>>>>>> "+fileInputVideo.getAbsolutePath());
           }

       }else if (view.getId() == R.id.btn_filters){
           // These buttons only run the permission check and start no screen.
           checkpermission();

       }else if (view.getId() == R.id.btn_crop){
           checkpermission();

       }else if (view.getId() == R.id.btn_music){
           checkpermission();

       }else if (view.getId() == R.id.btn_mute){
           checkpermission();
       }
    }

    /**
     * The String result is null on success and the exception's text on failure, and onPostExecute
     * branches on that value. Instances are created per tap, since an AsyncTask runs only once.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {

        VideoEdit_DownloadingDialog downloadingDialog;
        String fileUrl;
        String storageLocation;
        /**
         * Set by onCancelled, then read both in the copy loop and in onPostExecute to skip
         * extraction.
         */
        boolean cancelled = false ;


        DownloadFileFromURL(String fileUrl, String localStorageLocation) {
            this.fileUrl = fileUrl;
            this.storageLocation = localStorageLocation;
            cancelled = false ;
            downloadingDialog = new VideoEdit_DownloadingDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The dialog is shown on the UI thread before the background copy starts, and
            // onPostExecute dismisses it.
            downloadingDialog.show(getSupportFragmentManager(), "");

            // storageLocation names the archive file itself, so it is the parent directory that
            // must exist before FileOutputStream opens it.
            File dir = new File(this.storageLocation);
            if (!dir.getParentFile().exists()) {
                dir.getParentFile().mkdirs();
                dir.getParentFile().mkdir();
            }

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(this.storageLocation);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                    // Checked after each chunk of up to 1024 bytes is written. Returning null ends
                    // the task with the partial archive left on disk.
                    if (this.cancelled == true)
                        return null;
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // Any failure, including a bad URL or an I/O error, becomes a non-null result,
                // which onPostExecute reports as a connection problem.
                return String.valueOf(e);
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread, so the dialog can be updated directly.
            downloadingDialog.updateprogress(Integer.parseInt(progress[0]));
            System.out.println(" =====>>>>>>>>>>> "+Integer.parseInt(progress[0]));
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            this.cancelled = true;
        }

        @Override
        protected void onPostExecute(String error) {
            // Dismissed only while attached to its fragment manager.
            if (downloadingDialog != null) {
                if (downloadingDialog.isAdded()) {
                    downloadingDialog.dismiss();
                }
            }
            if (this.cancelled) {
                return;
            }
            // a failed download leaves nothing to extract
            if (error != null) {
                Toast.makeText(VideoEdit_MainActivity.this, "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                return;
            }

            // extract the downloaded archive next to it
            try {
                // Extracts into the archive's parent, the files directory, which is where the
                // click handler looks for libvideokit.so.
                unzip(new File(this.storageLocation), new File(this.storageLocation).getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Streams each archive entry to disk under destination, closes the archive, deletes it and
     * then opens the trim screen. Any IOException skips both the deletion and the screen launch,
     * and the caller prints it.
     */
    public void unzip(File sourceZip, File destination) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceZip));
        ZipInputStream inputStream = new ZipInputStream(bufferedInputStream);
        System.out.println(" =====>>>>>>>>>>> Download SucessFully");

        ZipEntry zipEntry = null;

        try
        {


            byte[] buffer = new byte[8192];
            // The canonical form resolves ".." segments and symbolic links, so each entry is
            // compared against the real target path.
            String destinationPath = destination.getCanonicalPath();
            while (true)
            {
                zipEntry = inputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                File entryFile = new File(destination, zipEntry.getName());
                String entryPath = entryFile.getCanonicalPath();
                // An entry named "../x.so" resolves outside the destination and aborts extraction.
                // Adding the separator keeps a sibling folder such as "files2" from passing as a
                // child of "files".
                if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPath + File.separator)) {
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                }
                // A directory entry creates itself, while a file entry needs only its parent. A
                // failed mkdirs on a path that is still not a directory stops extraction.
                File entryDir = zipEntry.isDirectory() ? entryFile : entryFile.getParentFile();
                if (!entryDir.isDirectory() && !entryDir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + entryDir.getAbsolutePath());
                }
                if (!zipEntry.isDirectory())
                {
                    FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                    try
                    {
                        while (true)
                        {
                            // ZipInputStream reports -1 at the end of the current entry, not of
                            // the whole archive, so this loop copies exactly one entry.
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            }



                        fileOutputStream.close();
                    }
                    catch (Throwable th)
                    {
                        // The output file is closed and the error rethrown, so the outer finally
                        // still closes the archive stream.
                        fileOutputStream.close();
                        throw th;
                    }
                }
            }

        }
        finally
        {
            inputStream.close();
        }

        // Reached only after every entry was extracted. Deleting the archive lets the next trim
        // tap rely on libvideokit.so alone.
        if(sourceZip.exists()){
            sourceZip.delete();
        }

        // Opens the trim screen on the input video with the "Mp3Cutter" label, the same call the
        // click handler makes when the library is already present.
        VideoTrimActivity.call(VideoEdit_MainActivity.this, fileInputVideo.getAbsolutePath(), "Mp3Cutter");
        System.out.println(" =====>>>>>>>>>>> Download SucessFully Compleat");
    }


}
