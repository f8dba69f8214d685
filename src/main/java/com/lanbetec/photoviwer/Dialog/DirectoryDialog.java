/*
 * Shows a full-screen folder picker that starts at the external storage directory and lets the
 * user walk down into subfolders, jump back through a breadcrumb row, create a folder, and confirm
 * the current folder. getFolderList is the single navigation step: it replaces the shared
 * directoryModels and headerModels lists and currentDirectoryLocation, then tells both adapters to
 * redraw. Row clicks, breadcrumb clicks and folder creation all route through it. The OK button
 * hands the current location to the OnDirectoryInterface given in the constructor, and that
 * callback decides whether to close the dialog.
 */
package com.lanbetec.photoviwer.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class DirectoryDialog extends DialogFragment implements View.OnClickListener {

    TextView tv_pressok, tv_title, tv_cancle, tv_ok;
    LinearLayout iv_newfolder;
    RecyclerView rv_directory;
    RecyclerView rv_header;
    DirectoryAdapter directoryAdapter;
    HeaderAdapter headerAdapter;
    Dialog dialog;
    /**
     * Changed only when getFolderList reaches an existing directory; this is the path that OK
     * reports and where new folders are made.
     */
    String currentDirectoryLocation;
    /**
     * Upper bound for the breadcrumb walk and the target of its first "root" entry.
     */
    File rootDirectory;
    /**
     * Both lists are replaced rather than cleared on each navigation. The adapters read these
     * fields at bind time, so notifyDataSetChanged picks up the new lists.
     */
    ArrayList<DirectoryModel> directoryModels = new ArrayList<>();
    ArrayList<DirectoryModel> headerModels = new ArrayList<>();
    OnDirectoryInterface onDirectoryInterface;

    /**
     * Used when the system recreates the fragment; the callback then stays null, and
     * onCreateDialog dismisses.
     */
    public DirectoryDialog() {
    }

    public DirectoryDialog(OnDirectoryInterface onDirectoryInterface) {

        this.onDirectoryInterface = onDirectoryInterface;


    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Recreated after rotation or a restore, the picker has lost its callback, so it closes.
        if (onDirectoryInterface == null) {
            dismiss();
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_filenamager);

        // Stretches the window to fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tv_pressok = dialog.findViewById(R.id.tv_pressok);
        tv_title = dialog.findViewById(R.id.tv_title);
        rv_directory = dialog.findViewById(R.id.rv_directory);
        rv_header = dialog.findViewById(R.id.rv_header);
        tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_ok = dialog.findViewById(R.id.tv_ok);
        iv_newfolder = dialog.findViewById(R.id.iv_newfolder);

        // The title is fixed text, whatever the caller uses the chosen path for.
        tv_title.setText("Copy to");
        directoryAdapter = new DirectoryAdapter();
        rv_directory.setHasFixedSize(true);
        rv_directory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_directory.setAdapter(directoryAdapter);

        headerAdapter = new HeaderAdapter();
        rv_header.setHasFixedSize(true);
        // The breadcrumb row scrolls horizontally, left to right.
        rv_header.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_header.setAdapter(headerAdapter);

        // String concatenation turns the storage File into its path, which is wrapped again as a
        // File.
        rootDirectory = new File(Environment.getExternalStorageDirectory() + "");

        getFolderList(rootDirectory.getAbsolutePath());


        tv_cancle.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        iv_newfolder.setOnClickListener(this);

        return dialog;
    }

    /**
     * A path that does not exist or is not a directory is ignored, leaving the lists, the location
     * and the screen unchanged.
     */
    private void getFolderList(String currentDirectoryLocation) {
        File file = new File(currentDirectoryLocation);

        if (file.exists()) {
            if (file.isDirectory()) {

                this.currentDirectoryLocation = currentDirectoryLocation;
                directoryModels = new ArrayList<>();
                headerModels = new ArrayList<>();

                // listFiles returns null when the folder cannot be read; that case falls through
                // to an empty list and the empty-folder message.
                File[] list = file.listFiles();

                if (list != null) {
                    for (int i = 0; i < list.length; i++) {

                        // Only subdirectories are kept, in the order listFiles returns them, with
                        // no sorting.
                        if (list[i].isDirectory()) {
                            directoryModels.add(new DirectoryModel(list[i].getName(),
                                    list[i].getAbsolutePath(), list[i].lastModified()));
                        }
                    }
                }
                // An empty folder swaps the list for the tv_pressok message, so the user can still
                // confirm it with OK.
                if (directoryModels.size() == 0) {
                    rv_directory.setVisibility(View.GONE);
                    tv_pressok.setVisibility(View.VISIBLE);
                } else {
                    tv_pressok.setVisibility(View.GONE);
                    rv_directory.setVisibility(View.VISIBLE);
                }
                directoryAdapter.notifyDataSetChanged();

                // Example: with root /storage/emulated/0 and current
                // /storage/emulated/0/DCIM/Camera, getHeaderPath adds Camera then DCIM, "root" is
                // appended, and the reverse gives root, DCIM, Camera.
                getHeaderPath(file.getAbsolutePath());
                headerModels.add(new DirectoryModel("root", rootDirectory.getAbsolutePath(), 0));
                Collections.reverse(headerModels);
                headerAdapter.notifyDataSetChanged();
            }
        }

    }

    // Adds each folder from the given path up to (not including) the root directory
    public void getHeaderPath(String path) {
        File file = new File(path);
        // Recursion stops only when the path matches root, ignoring case, so the path passed in
        // must lie at or below root.
        if (file.getAbsolutePath().equalsIgnoreCase(rootDirectory.getAbsolutePath())) {
            return;
        } else {
            // Breadcrumb entries carry time 0 because the header never shows a date.
            headerModels.add(new DirectoryModel(file.getName(), file.getAbsolutePath(), 0));
            getHeaderPath(file.getParentFile().getAbsolutePath());
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_newfolder) {
            // The create dialog's callback builds the folder inside the folder now shown and then
            // moves into it.
            new CreateFolderDialog(new CreateFolderDialog.OnCreateFolderInterface() {
                @Override
                public void onCreate(View view, Dialog dialog, String name) {
                    File file = new File(currentDirectoryLocation, name);
                    // Creation and navigation happen only if nothing exists yet under that name;
                    // otherwise the create dialog just closes.
                    if (!file.exists() && !file.isDirectory()) {
                        file.mkdirs();
                        file.mkdir();
                        // If creation failed, the path does not exist and getFolderList leaves the
                        // view as it was.
                        getFolderList(file.getAbsolutePath());

                    }
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), "");
        } else if (id == R.id.tv_cancle) {
            dialog.dismiss();
        } else if (id == R.id.tv_ok) {
            // The picker is not dismissed here; the callback receives the dialog and must close it
            // itself.
            onDirectoryInterface.onSelect(dialog, currentDirectoryLocation);
        }
    }

    /**
     * Holds one folder entry. timemilisecond is the last-modified time in milliseconds, or 0 for
     * breadcrumb entries.
     */
    class DirectoryModel {
        String name, path;
        long timemilisecond;

        public DirectoryModel(String name, String path, long timemilisecond) {
            this.name = name;
            this.path = path;
            this.timemilisecond = timemilisecond;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getTimemilisecond() {
            return timemilisecond;
        }

        public void setTimemilisecond(long timemilisecond) {
            this.timemilisecond = timemilisecond;
        }
    }

    public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_filemanager, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder vh = (MyViewHolder) holder;
            vh.tv_foldername.setText(directoryModels.get(position).name);
            // The formatter is rebuilt on each bind and uses the device's default time zone and
            // locale.
            String pattern = "MM/dd/yyyy       HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String date = simpleDateFormat.format(new Date(directoryModels.get(position).timemilisecond));
            vh.tv_datetime.setText(date);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position indexes whichever directoryModels list is current when the click
                    // happens; each navigation rebinds every row.
                    File file = new File(directoryModels.get(position).path);
                    getFolderList(file.getAbsolutePath());
                }
            });
        }

        @Override
        public int getItemCount() {
            return directoryModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_foldername, tv_datetime;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_foldername = itemView.findViewById(R.id.tv_foldername);
                tv_datetime = itemView.findViewById(R.id.tv_datetime);
            }
        }
    }

    /**
     * Tapping a breadcrumb navigates to that ancestor, which rebuilds the header, so the crumbs
     * after it disappear.
     */
    public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_header, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.tv_foldername.setText(headerModels.get(position).name);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    File file = new File(headerModels.get(position).path);
                    getFolderList(file.getAbsolutePath());
                }
            });

        }

        @Override
        public int getItemCount() {
            return headerModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_foldername;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_foldername = itemView.findViewById(R.id.tv_foldername);
            }
        }
    }

    /**
     * Receives the picker's dialog and the confirmed absolute folder path.
     */
    public interface OnDirectoryInterface {
        void onSelect(Dialog dialog, String path);
    }
}
