package com.dalnovia.duplicatefilesremovedeleteduplicatefiles.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalnovia.duplicatefilesremovedeleteduplicatefiles.DALNOVIA_FilePreview;
import com.dalnovia.duplicatefilesremovedeleteduplicatefiles.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows one list of file paths, each with a thumbnail, a checkbox and its path text. Paths checked
 * by the user are gathered in selectedpaths so that deleteselected() can remove them from disk.
 */
public class DALNOVIA_DuplicateVideoAdapter extends RecyclerView.Adapter<DALNOVIA_DuplicateVideoAdapter.ViewHolder> {

    private ArrayList<String> paths = new ArrayList<>(), selectedpaths = new ArrayList<>();
    private int filetype;
    private ArrayList<Boolean> isChecked = new ArrayList<>();
    private String TAG = "ADAPTER";
    private Context context;

    /**
     * paths and isChecked are used by position, so isChecked needs at least as many entries as
     * paths. filetype (image 1, video 2, audio 3, text 4) picks the thumbnail style and is passed on
     * to the preview.
     */
    public DALNOVIA_DuplicateVideoAdapter(ArrayList<String> paths, int filetype, ArrayList<Boolean> isChecked, Context context) {
        this.paths = paths;
        this.filetype = filetype;
        this.isChecked = isChecked;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dalnovia_duplicatevideos, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        boolean status = isChecked.get(position);
        final String currentpath = paths.get(position);

        // 1 and 2 let Glide render the file itself. 3 and 4 use a fixed icon. Any other value
        // loads nothing.
        if (filetype == 1 || filetype == 2) {
            Glide.with(holder.itemView).load(paths.get(position)).into(holder.thumb);
        } else if (filetype == 3)
            Glide.with(holder.itemView).load(R.drawable.mp4icon).into(holder.thumb);
        else if (filetype == 4)
            Glide.with(holder.itemView).load(R.drawable.txtfileicon).into(holder.thumb);

        // The recycled row's old listener is dropped first, so setting its state here selects
        // nothing, and a checked row's path is added once however often it is bound.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (status) {
            holder.checkBox.setChecked(true);
            if (!selectedpaths.contains(currentpath)) selectedpaths.add(currentpath);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DALNOVIA_DuplicateVideoAdapter.this.isChecked.set(paths.indexOf(currentpath), isChecked);
                if (isChecked) {
                    selectedpaths.add(currentpath);
                } else {
                    selectedpaths.remove(currentpath);
                }
            }
        });

        // The preview screen gets the same filetype code to decide how to open the path.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DALNOVIA_FilePreview.class);
                intent.putExtra("filetype", filetype);
                intent.putExtra("path", currentpath);
                context.startActivity(intent);
            }
        });
        holder.path.setText(currentpath);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * The empty check looks at paths, not selectedpaths, so the dialog still shows when rows exist
     * but none are checked.
     */
    public void deleteselected() {

        if (paths.size() == 0) {
            Toast.makeText(context, "Nothing to delete", Toast.LENGTH_SHORT).show();
        } else {
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.setContentView(R.layout.dalnovia_deleteconfirmdialog);
            Button yesbutton = dialog.findViewById(R.id.yesbutton);
            Button nobutton = dialog.findViewById(R.id.nobutton);

            yesbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (String temp : selectedpaths) {
                        File file = new File(temp);
                        if (file.exists()) {
                            try {
                                // A row goes only once its file is gone. If getCanonicalFile()
                                // throws, the code falls through to the check below.
                                if (file.getCanonicalFile().delete()) {
                                    removerow(temp);
                                    Log.i(TAG, "onClick: file deleted " + file.getAbsolutePath());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.i(TAG, "onClick: file not deleted" + file.getAbsolutePath());
                            }
                            // If the file is still there, its path is tried once more as given.
                            // On failure the row and its check mark stay.
                            if (file.exists() && file.delete()) {
                                removerow(temp);
                                Log.i(TAG, "onClick: file deleted" + file.getAbsolutePath());
                            }
                        } else {
                            Log.i(TAG, "onClick: file dont exist" + file.getAbsolutePath());
                        }
                    }
                    // Several rows may have gone at once, so the whole list is refreshed instead
                    // of single positions.
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });

            nobutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Drops a path's row and its check mark together, so paths and isChecked stay in step.
     */
    private void removerow(String path) {
        int position = paths.indexOf(path);
        if (position >= 0) {
            paths.remove(position);
            isChecked.remove(position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView path;
        ImageView thumb;
        CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            path = itemView.findViewById(R.id.pathstring);
            thumb = itemView.findViewById(R.id.itemthumb);
            checkBox = itemView.findViewById(R.id.selectedcheckbox);
        }
    }
}
