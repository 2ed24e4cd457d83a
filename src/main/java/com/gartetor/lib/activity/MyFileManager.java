/*
 * Full-screen file browser that hands a chosen path back to its caller through setResult with code
 * 2. onCreate reads the extras xpath, action and flag, picks a start directory and sets up the
 * confirm button for the action; getFileDir then fills two parallel lists, display names and full
 * paths, that back the list adapter. Tapping a row enters a folder or, by action, returns or plays
 * the file; a long press offers deletion; Back climbs one level until the root, then closes.
 * Confirm returns curPath, while the context menu and Back read the mPath label, and getFileDir
 * keeps both in step.
 */
package com.gartetor.lib.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.component.adapter.FileListAdapter;
import com.gartetor.lib.utils.IOUtils;
import com.gartetor.lib.utils.OpenFile;
import com.gartetor.lib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class MyFileManager extends ListActivity {

    private List<String> items = null;
    private List<String> paths = null;
    private String rootPath = "/";

    private TextView mPath;
    private String curPath = "/";
    private String flag;
    /**
     * Item id of the delete entry, matched in onContextItemSelected.
     */
    private final int MENU1 = 273;

    private String actionname;
    
    private TextView titleView;
    private ImageButton backBtn;
    private Button buttonConfirm;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String urlpath = bundle.getString("xpath");

        // When xpath names an existing file, browsing starts in the directory that holds it.
        if (StringUtils.isNotBlank(urlpath)) {
            File descFile = new File(urlpath);
            if (descFile.exists()) {
                if (descFile.isFile()) {
                    urlpath = descFile.getParent();
                }
            }
        }

        actionname = bundle.getString("action");
        flag = bundle.getString("flag");
        setContentView(R.layout.gartetor_fileselect);

        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText("请选择目录");
        backBtn = (ImageButton) findViewById(R.id.backImageBtn);
        mPath = (TextView) findViewById(R.id.mPath);
        buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
        // Default mode selects a directory: confirm returns curPath, the directory now listed,
        // together with the caller's flag unchanged.
        buttonConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                Bundle b = new Bundle();
                b.putString("file", curPath);
                b.putString("flag", flag);
                data.putExtras(b);
                setResult(2, data);
                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The view, play and choosefile actions each turn confirm into a close button that fires
        // the back button's listener, so in these modes confirm returns no directory.
        if(StringUtils.isNotBlank(actionname) && "view".equals(actionname)) {
            buttonConfirm.setText("结束操作");
            titleView.setText("长按文件执行删除");
            buttonConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backBtn.performClick();
                }
            });
        }
        
        if(StringUtils.isNotBlank(actionname) && "play".equals(actionname)) {
            buttonConfirm.setText("结束操作");
            titleView.setText("文件浏览");
            buttonConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backBtn.performClick();
                }
            });
        }
        
        if(StringUtils.isNotBlank(actionname) && "choosefile".equals(actionname)) {
            buttonConfirm.setText("取消选择");
            titleView.setText("点击文件选择");
            buttonConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backBtn.performClick();
                }
            });
        }
        
        listView = getListView();
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("选项");
                menu.add(0, MENU1, 0, "删除此文件夹/文件");
            }
        });

        // Falls back to rootPath when no start path was given or it is not a readable directory.
        if (urlpath == null || "".equals(urlpath)) {
            getFileDir(rootPath);
        } else {
            File file = new File(urlpath);
            if (file.exists() && file.isDirectory() && file.canRead()) {
                getFileDir(urlpath);
            } else {
                getFileDir(rootPath);
            }
        }
    }

    private void getFileDir(String filePath) {
        // The label and curPath change before the check below, so a path that is not a directory
        // returns with them updated while the earlier listing stays on screen.
        mPath.setText(filePath);
        curPath = filePath;
        items = new ArrayList<String>();
        paths = new ArrayList<String>();
        List<String> folderItems = new ArrayList<String>();
        List<String> folderpaths = new ArrayList<String>();
        List<String> fileItems = new ArrayList<String>();
        List<String> filepaths = new ArrayList<String>();
        File f = new File(filePath);
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] files = f.listFiles();
        // unreadable directories yield no listing
        if (files == null) {
            files = new File[0];
        }

        // Below the root, row 0 is a marker entry whose path is the parent, so tapping it moves up
        // one level.
        if (!filePath.equals(rootPath)) {
            items.add("parentFolderGartetor");
            paths.add(f.getParent());
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if(file.exists() && file.isDirectory()){
                folderItems.add(file.getName());
                folderpaths.add(file.getPath());
            }else{
                fileItems.add(file.getName());
                filepaths.add(file.getPath());
            }
        }
        
        // Names and paths are sorted apart, but each path is this directory plus the name, so both
        // sort alike and index i in items still matches paths. Example at /sdcard with folders b,
        // a and file c.txt: items = marker, a, b, c.txt; paths = /, /sdcard/a, /sdcard/b,
        // /sdcard/c.txt.
        Collections.sort(folderItems);
        Collections.sort(folderpaths);
        Collections.sort(fileItems);
        Collections.sort(filepaths);

        items.addAll(folderItems);
        items.addAll(fileItems);

        paths.addAll(folderpaths);
        paths.addAll(filepaths);

        setListAdapter(new FileListAdapter(this, items, paths));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes paths, which getFileDir built in the same order as the rows.
        File file = new File(paths.get(position));

        if (file != null && file.exists() && file.canRead()) {
            if(file.isDirectory()){
                curPath = paths.get(position);
                getFileDir(paths.get(position));
            }else{
                // A file tap in choosefile mode returns its absolute path with code 2; in play
                // mode it opens through OpenFile.playVideo; in view or default mode it does
                // nothing.
                if(StringUtils.isNotBlank(actionname) && "choosefile".equals(actionname)) {
                    Intent data = new Intent();
                    Bundle b = new Bundle();
                    b.putString("file", file.getAbsolutePath());
                    b.putString("flag", flag);
                    data.putExtras(b);
                    setResult(2, data);
                    finish();
                }
                
                if(StringUtils.isNotBlank(actionname) && "play".equals(actionname)) {
                    OpenFile openFile = new OpenFile(this);
                    openFile.playVideo(file.getAbsolutePath());
                }
            }
        } else {
            // Shown for any entry that is missing or unreadable, folders and files alike.
            UIToast.showMsg("权限不足,无法读取!", 3000L);
        }
    }

    public boolean onContextItemSelected(MenuItem mi) {
        AdapterView.AdapterContextMenuInfo info;
        info = (AdapterView.AdapterContextMenuInfo) mi.getMenuInfo();
        // The target is rebuilt from the row's visible name and the path label, not from paths; at
        // the root the separator is already present, so / plus tmp gives /tmp, while /sdcard plus
        // tmp gives /sdcard/tmp.
        View targetView = info.targetView;
        TextView tView = (TextView) targetView.findViewById(R.id.text);
        String new_path = tView.getText().toString();
        String current_path = mPath.getText().toString();
        if (current_path.equals(rootPath)) {
            new_path = current_path + new_path;
        } else {
            new_path = current_path + File.separator + new_path;
        }
        File file = null;
        switch (mi.getItemId()) {
        case MENU1:
            file = new File(new_path);
            // Requires write permission; after IOUtils.deleteFiles the current directory is listed
            // again so the removed row disappears.
            if (file != null && file.exists() && file.canWrite()) {
                IOUtils.deleteFiles(new_path);
                getFileDir(mPath.getText().toString());
            } else {
                UIToast.showMsg("权限不足,无法读取!", 3000L);
            }
            break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to the parent of the labelled path, e.g. /sdcard/Music to /sdcard, and only
        // at rootPath closes the activity; the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            String current_path = mPath.getText().toString();
            if (!current_path.equals(rootPath)) {
                File item = new File(current_path);
                String new_path = item.getParentFile().getAbsolutePath();
                getFileDir(new_path);
            } else {
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
