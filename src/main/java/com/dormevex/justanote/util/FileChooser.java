/*
 * Shows a full-screen dialog for browsing the file system, beginning at the external storage
 * directory. refresh rebuilds the list for one folder and records that folder in currentPath, and
 * the item-click handler resolves the tapped name against it through getChosenFile. Choosing a
 * folder or ".." calls refresh again inside the same dialog, while choosing a file dismisses the
 * dialog and passes the file to the listener. A caller constructs the chooser, which lists the
 * first folder at once, then sets the listener and calls showDialog.
 */
package com.dormevex.justanote.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog listing one folder, starting at external storage. Tapping a folder opens it, ".."
 * goes up one level, and tapping a file closes the dialog and hands the file to the listener.
 */
public class FileChooser {

    /**
     * getChosenFile compares entries to this string with equals, so it must match the entry that
     * refresh adds.
     */
    private static final String PARENT_DIR = "..";

    private final Activity activity;
    private final ListView list;
    private final Dialog dialog;
    /**
     * Folder currently listed; every name in the list is relative to it.
     */
    private File currentPath;
    private FileSelectedListener fileListener;

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the plain String names built by refresh.
                String fileChosen = (String) list.getItemAtPosition(position);
                File chosenFile = getChosenFile(fileChosen);
                // ".." resolves to the parent folder, which is a directory, so it leads to a
                // refresh one level up.
                if (chosenFile.isDirectory()) {
                    refresh(chosenFile);
                } else {
                    dialog.dismiss();
                    // With no listener set, picking a file only closes the dialog.
                    if (fileListener != null) {
                        fileListener.fileSelected(chosenFile);
                    }
                }
            }
        });
        dialog.setContentView(list);
        // getWindow can return null; MATCH_PARENT on both axes makes the dialog fill the screen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Listing in the constructor means the first folder is ready before showDialog is called.
        refresh(Environment.getExternalStorageDirectory());
    }

    /**
     * Returns this so the call can be chained with showDialog().
     */
    public FileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * Folders are listed before files, each group by name. A folder that cannot be read shows
     * only "..".
     */
    private void refresh(File path) {
        currentPath = path;

        List<String> folderNames = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, and then both lists
        // stay empty.
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folderNames.add(file.getName());
                } else {
                    fileNames.add(file.getName());
                }
            }
        }
        String[] folders = folderNames.toArray(new String[0]);
        String[] plainFiles = fileNames.toArray(new String[0]);
        // String sorting compares UTF-16 values and is case-sensitive, so "Zeta" comes before
        // "alpha".
        Arrays.sort(folders);
        Arrays.sort(plainFiles);

        List<String> entries = new ArrayList<>();
        // A root such as "/" has no parent, so no ".." entry appears at the top of the file
        // system.
        if (path.getParentFile() != null) {
            entries.add(PARENT_DIR);
        }
        entries.addAll(Arrays.asList(folders));
        entries.addAll(Arrays.asList(plainFiles));

        dialog.setTitle(currentPath.getPath());
        list.setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, entries));
    }

    private File getChosenFile(String fileChosen) {
        if (fileChosen.equals(PARENT_DIR)) {
            return currentPath.getParentFile();
        } else {
            // Builds the child path from the current folder and the tapped name.
            return new File(currentPath, fileChosen);
        }
    }
}
