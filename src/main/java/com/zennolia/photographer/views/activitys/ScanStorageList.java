/*
 * Lets the user browse storage folders and pick one. When the pick is confirmed, its path is saved
 * to preferences under "pkey_support_local_update_path". onCreate reads the volume paths through
 * reflection: entry 0 becomes the internal root and entry 1 the card root, and each one found
 * enables its button. getAllFiles refills the shared list through addFileToList, which keeps
 * folders and files with the listed photo suffixes. It then sorts the list by name and swaps the
 * ListView adapter. currentFileFolderDepth and listHistoryPath act as a stack of visited folders
 * that backPressAction pops, finishing the activity at the root. Some static helpers query volumes
 * in other ways and write traces to "pkey_current_upload_log".
 */
package com.zennolia.photographer.views.activitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.R;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.SDCardUtil;
import com.zennolia.photographer.views.baseview.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanStorageList extends BaseActivity implements View.OnClickListener{
    private String TAG = "ScanStorageList";

    /**
     * Time in milliseconds of the last tap counted as a single click; isFastDoubleClick measures
     * the gap against it.
     */
    private long lastClickTime = 0;

    private ListView listView;
    private Button button_internal;
    private Button button_extralTF;
    private Button button_back;
    private Button button_confirm;
    private TextView textView_path_show;
    private TextView textView_show_info;

    private FileListAdapter fileListAdapter;
    private FileListNullAdapter fileListNullAdapter;

    /**
     * Entries of the folder now shown. getAllFiles clears and refills it on each call, and
     * FileListAdapter holds this same instance.
     */
    private List<File> list = new ArrayList<File>();
    /**
     * Stack of visited folders: index 0 is the root of the current volume and index n is the
     * folder at depth n. Double-click and back keep its size at currentFileFolderDepth + 1.
     */
    private List<File> listHistoryPath = new ArrayList<File>();

    /**
     * Last single-tapped row. It may be a file or null, so button_confirm checks isDirectory
     * before saving it.
     */
    private File mSelectPath = null;

    /**
     * 0 means the volume root; it rises by one for each folder entered and is compared with
     * ROOT_DEPTH_COUNT in backPressAction.
     */
    private int currentFileFolderDepth = 0;
    /**
     * Taken from entries 0 and 1 of getAllStoragePaths in onCreate; each stays null when that
     * entry does not exist.
     */
    private String mInternalRootPath = null;
    private String mExtralRootPath = null;
    private int mCurrentSDType = 0;//默认 0 是local内存， 1 extral tf卡


    /**
     * 内涵查找的根目录
     **/
    private static final int SCAN_INTERNAL_FOLDER = 0;
    /**
     * 外卡查找的根目录
     **/
    private static final int SCAN_EXTRAL_FOLDER = 1;
    /**
     * 进入下一级目录
     **/
    private static final int SCAN_NEXT_FOLDER = 2;
    /**
     * 返回上一级目录
     **/
    private static final int SCAN_PRE_FOLDER = 3;
    /**
     * 根目录的层数
     **/
    private static final int ROOT_DEPTH_COUNT = 0;

    /**
     * Messages passed to showToast, or shown as the placeholder row text.
     */
    private static final String NOT_SUPPORT_NO_SELECT_FOLDER = "请先选择任意文件夹    ";
    private static final String NOT_FIND_ANY_FILES = "没有文件, 双击返回上一层     ";
    private static final String READY_TO_TOUCH_START = "请单击开始     ";
    private static final String NOT_SUPPORT_FILE_ACTION = " 不支持单个文件操作     ";


    /**
     * Joined with a newline into the two-line hint in textView_show_info.
     */
    private static final String STEP_1 = "  1-双击: 进入文件夹";
    private static final String STEP_2 = "  2-单击: 选择根目录 -> 确认选择 -> 开始传输";

    private static final int REQUEST_CODE_READ_FILE_FROM_EXTERNAL = 1000;

    /**
     * isFastDoubleClick splits taps into two kinds. A tap within 500 ms of the last single tap
     * navigates; any other tap only records a selection.
     */
    private AdapterView.OnItemClickListener fileListViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.out.println(parent.getAdapter().toString());
            File filePath = (File) parent.getAdapter().getItem(position);

            // The first tap of a double tap already took the single-tap branch, so by now
            // mSelectPath holds this row and confirm may be enabled.
            if (isFastDoubleClick()){
                Log.d(TAG, "double click");
                if (filePath != null){
                    if (filePath.isDirectory()){

                        // Depth and history grow together, keeping
                        // listHistoryPath.get(currentFileFolderDepth) equal to the folder being
                        // listed. getAllFiles then disables confirm again.
                        currentFileFolderDepth++;
                        listHistoryPath.add(filePath);
                        getAllFiles(SCAN_NEXT_FOLDER, filePath.getPath());

                    }else {
                        showToast(NOT_SUPPORT_FILE_ACTION);
                    }
                }else {
                    backPressAction();
                }
            }else {
                // A file tap still replaces mSelectPath but leaves confirm as it was; confirming
                // then shows NOT_SUPPORT_FILE_ACTION.
                mSelectPath = filePath;
                if (mSelectPath != null && mSelectPath.isDirectory()){
                    button_confirm.setEnabled(true);
                    Log.d(TAG, "single click with " + mSelectPath.getPath());
                }else {
                    Log.e(TAG, "single click with null");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_file);

        Log.d(TAG, "onCreate");

        listView = findViewById(R.id.scan_file_listview);
        // The selector colours the tapped row, which marks the single-tap selection on screen.
        listView.setSelector(R.color.colorTouchFolder);
        listView.setOnItemClickListener(fileListViewItemClickListener);

        button_internal = findViewById(R.id.button_internal);
        button_extralTF = findViewById(R.id.button_extral);
        button_back = findViewById(R.id.button_back);
        button_confirm = findViewById(R.id.button_confirm);
        button_internal.setOnClickListener(this);
        button_extralTF.setOnClickListener(this);
        button_back.setOnClickListener(this);
        button_confirm.setOnClickListener(this);
        // Confirm stays off until a folder is single-tapped. Both volume buttons stay off until
        // the loop below finds a path for them.
        button_confirm.setEnabled(false);
        button_internal.setEnabled(false);
        button_internal.setTextColor(Color.BLUE);
        button_extralTF.setEnabled(false);

        textView_path_show = findViewById(R.id.textView_show_path);
        textView_show_info = findViewById(R.id.textView_show_info);
        textView_show_info.setText(STEP_1 + "\n" + STEP_2);

        // An empty array here (reflection failure) leaves both volume buttons disabled and both
        // roots null.
        String[] paths = getAllStoragePaths(this);
        // Builds the paths joined with "_": for example, ["/a", "/b"] gives "/a_/b_".
        String allpath = "";
        for (String p: paths) {
            allpath+=p + "_";
        }
        boolean sdCardExist = SDCardUtil.isSDCardExist();

        if (paths.length > 1){
            textView_show_info.setText(sdCardExist+ "_" + allpath + "\n"+STEP_1 + "\n" + STEP_2);
        }

        textView_show_info.setText("  1-双击: 进入文件夹" + "\n" + "  2-单击: 选择根目录 -> 确认选择 -> 开始传输");
        // Only the first two entries are used; any further paths are only logged.
        for (int i = 0; i < paths.length;i++){
            Log.d(TAG, "onCreate path " + paths[i]);
            if (i == 0){
                button_internal.setEnabled(true);
                mInternalRootPath = paths[i];
            }else if (1 == i){
                button_extralTF.setEnabled(true);
                mExtralRootPath = paths[i];
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Every resume returns to the internal root, as its button does, and discards the folder
        // history.
        onClick(button_internal);
        Log.d(TAG, "Folder Count  = " + list.size());

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            // For this case getAllFiles lists Environment.getExternalStorageDirectory();
            // mInternalRootPath is only written to textView_path_show.
            case R.id.button_internal:
                getAllFiles(SCAN_INTERNAL_FOLDER, mInternalRootPath);
                button_internal.setTextColor(Color.BLUE);
                // The card button's colour changes only while it is enabled, so a missing card
                // keeps the disabled look.
                if (button_extralTF.isEnabled()){
                    button_extralTF.setTextColor(Color.BLACK);
                }
                // Records which root backPressAction and returnRootPath go back to.
                setCurrentSDType(0);
                break;
            case R.id.button_extral:
                getAllFiles(SCAN_EXTRAL_FOLDER, mExtralRootPath);
                button_internal.setTextColor(Color.BLACK);
                if (button_extralTF.isEnabled()){
                    button_extralTF.setTextColor(Color.BLUE);
                }
                setCurrentSDType(1);
                break;
            case R.id.button_confirm:
                Log.d(TAG, "button_confirm = " + mSelectPath);
                if (mSelectPath != null){
                    if (mSelectPath.isDirectory()){
                        // Saved with the application context; finish() follows right after the
                        // toast.
                        PreferencesUtils.putString(IYDApp.getContext(), "pkey_support_local_update_path", mSelectPath.getPath());
                        showToast(READY_TO_TOUCH_START);
                        finish();
                    }else {
                        showToast(NOT_SUPPORT_FILE_ACTION);
                    }

                }else {
                    showToast(NOT_SUPPORT_NO_SELECT_FOLDER);
                }
                break;
            case R.id.button_back:
                backPressAction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"get back click");
        backPressAction();
    }

    /**
     * state picks the root. SCAN_INTERNAL_FOLDER and SCAN_EXTRAL_FOLDER reset the history to a
     * volume root first. SCAN_NEXT_FOLDER and SCAN_PRE_FOLDER list sdPath and leave the history to
     * the caller. An empty result shows the placeholder adapter. The method returns the shared
     * list itself.
     */
    private List<File> getAllFiles(int state, String sdPath) {
        list.clear();
        switch (state){
            case SCAN_INTERNAL_FOLDER:
                // When primary storage is not mounted, nothing is added: the list stays empty, the
                // placeholder row is shown and the history is not reset.
                boolean sdCardExist = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);
                if (sdCardExist) {
                    try {
                        File f = Environment.getExternalStorageDirectory();
                        // The history is reset before listing, so the root is on the stack even if
                        // addFileToList throws.
                        resetFolderDepth(0);
                        addFileToList(f.getAbsolutePath());
                        Log.d(TAG, "SCAN_INTERNAL_FOLDER sdPath = " + f.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SCAN_EXTRAL_FOLDER:
                try {
                    resetFolderDepth(1);
                    addFileToList(sdPath);
                    Log.d(TAG, "SCAN_EXTRA_FOLDER sdPath = " + sdPath);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                break;

            case SCAN_NEXT_FOLDER:
            case SCAN_PRE_FOLDER:
                if (state == SCAN_NEXT_FOLDER){
                    Log.d(TAG, "sdPath ++ = " + sdPath);
                }else {
                    Log.d(TAG, "sdPath -- = " + sdPath);
                }
                try {
                    // Exceptions from listing are caught, so the adapter and path text below are
                    // still updated with whatever was added.
                    addFileToList(sdPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Names are compared case-sensitively, with folders and files mixed. For example, "Zoo"
        // comes before "abc" because 'Z' (90) is less than 'a' (97).
        if (list.size() > 0){
            Collections.sort(list, new FolderNameSort());

            fileListAdapter = new FileListAdapter(ScanStorageList.this, list);
            listView.setAdapter(fileListAdapter);
        }else {
            fileListNullAdapter = new FileListNullAdapter(this);
            listView.setAdapter(fileListNullAdapter);
        }

        // The previous selection may not be in the new listing, so confirm waits for a fresh
        // single tap.
        button_confirm.setEnabled(false);
        textView_path_show.setText(sdPath);
        return list;
    }

    /**
     * The gap is measured from the last single tap and is not reset on a double. Example: taps at
     * 1000 and 1300 ms give 300, a double, and lastClickTime stays 1000. A tap at 1400 gives 400,
     * double again. A tap at 1600 gives 600, single, and lastClickTime becomes 1600. A negative
     * gap, from the clock moving back, also counts as single.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 <= timeD && timeD <= 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Orders by the last path segment only, using String.compareTo, so the order is
     * case-sensitive.
     */
    public class FolderNameSort implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    /**
     * state 0 roots the history at primary external storage and 1 at mExtralRootPath; the shown
     * callers pass only 0 or 1.
     */
    private void resetFolderDepth(int state){
        currentFileFolderDepth = 0;
        listHistoryPath.clear();

        switch (state){
            case 0:
                listHistoryPath.add(Environment.getExternalStorageDirectory());
                break;
            case 1:
                listHistoryPath.add(new File(mExtralRootPath));
                break;
            default:
                break;
        }
        // The depth was just set to 0, so this shows the root path.
        String show = listHistoryPath.get(currentFileFolderDepth).getPath();
        textView_path_show.setText(show);
    }

    /**
     * Shows the shared list without copying it. Recycled rows keep their views in a ViewHolder
     * tag, so findViewById runs only when a row is inflated.
     */
    private class FileListAdapter extends BaseAdapter {
        private List<File> mListFile;
        private LayoutInflater mInflater;

        public FileListAdapter(Context context, List<File> list) {
            mInflater = LayoutInflater.from(context);
            mListFile = list;
        }

        public int getCount() {
            return mListFile.size();
        }

        public Object getItem(int position) {
            return mListFile.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.scan_file_item, null);
                holder = new ViewHolder();
                holder.textViewFileName = convertView
                        .findViewById(R.id.tv_scan_file_name);
                holder.imageViewFilePic = convertView.findViewById(R.id.iv_scan_file_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textViewFileName.setText(mListFile.get(position).getName());
            File file = (File) getItem(position);
            if (file != null){
                // Directories get the folder icon and kept photo files get the file icon.
                if (file.isDirectory()) {
                    holder.imageViewFilePic.setBackgroundResource(R.drawable.scan_folder);
                }else {
                    holder.imageViewFilePic.setBackgroundResource(R.drawable.scan_file);
                }
            }else {
                holder.imageViewFilePic.setBackgroundResource(R.drawable.scan_folder);
            }

            return convertView;
        }
    }

    /**
     * Always reports one row whose item is null. The click listener treats that null as "go back"
     * on a double tap.
     */
    private class FileListNullAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public FileListNullAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.scan_file_item, null);
                holder = new ViewHolder();
                holder.textViewFileName = convertView
                        .findViewById(R.id.tv_scan_file_name);
                holder.imageViewFilePic = convertView.findViewById(R.id.iv_scan_file_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textViewFileName.setText(NOT_FIND_ANY_FILES);
            holder.imageViewFilePic.setBackgroundResource(R.drawable.scan_folder);
            return convertView;
        }
    }

    /**
     * Caches the two row views for a recycled row; both adapters store it with setTag.
     */
    public class ViewHolder {
        private TextView textViewFileName;
        private ImageView imageViewFilePic;
    }

    private void showToast(String msg) {
        // The application context is used, so the toast does not depend on this activity staying
        // alive.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks StorageManager.getVolumeState, through reflection, about the path from
     * getTfStoragePath. It returns true only for MEDIA_MOUNTED; any exception, including a null
     * path, gives false.
     */
    public static boolean isStorageTf(Context context){
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(context.STORAGE_SERVICE);
            Method getvolumestate = StorageManager.class.getMethod("getVolumeState", String.class);
            if(getvolumestate.invoke(storageManager, getTfStoragePath(context)).equals(Environment.MEDIA_MOUNTED)){
                return true;
            }
        }catch (Exception e){
            Log.e("TF error","not find tf",e);
        }
        return false;
    }

    /**
     * Reads getVolumePaths through reflection, logs every path to preferences and returns the
     * second one. Fewer than two paths throws inside the try and yields null.
     */
    public static String getTfStoragePath(Context context){
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(context.STORAGE_SERVICE);
            Method getvolumeList = StorageManager.class.getMethod("getVolumePaths");
            String[] paths = (String[]) getvolumeList.invoke(storageManager);
            for (String path:paths) {

                PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", "getTfStoragePath " + path + "\n");
            }

            return paths[1];
        }catch (Exception e){
            Log.e("TF error","get Tf failed",e);
            return null;
        }
    }

    /**
     * Runs the "mount" command and scans its output. A line containing both "vfat" and "media" is
     * split on single spaces and its third token is taken; for example, "a b c d" gives "c". That
     * token is kept only if it is a directory. Any exception returns the paths collected so far.
     */
    public static List<String> getExtSDCardPath()
    {
        List<String> lResult = new ArrayList<String>();
        try {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                System.out.println(line);
                if (line.contains("vfat") && line.contains("media")) {

                    String [] arr = line.split(" ");
                    String path = arr[2];
                    System.out.println(path);

                    File mountPath = new File(path);
                    System.out.println(mountPath.canRead());
                    System.out.println(mountPath.canWrite());
                    System.out.println(mountPath.exists());
                    mountPath.list();
                    System.out.println(mountPath.isFile());
                    System.out.println(mountPath.getAbsolutePath());

                    if (mountPath.isDirectory())
                        lResult.add(path);
                }
            }
            // Only the reader is closed; the process stream is reached through it.
            isr.close();
        } catch (Exception e) {
            return lResult;
        }
        return lResult;
    }

    /**
     * Returns null when primary external storage is not mounted. Otherwise it walks StorageVolume
     * objects through reflection and returns the path of the first removable one. It returns null
     * when none is removable or on any exception.
     */
    public static String getAppRootOfSdCardRemovable(Context context) {
        getExtSDCardPath();

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return null;
        else
        {
            StorageManager sm = (StorageManager)
                    context.getSystemService(context.STORAGE_SERVICE);
            try {
                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList =
                        sm.getClass().getMethod("getVolumeList");
                Method getPath = storageVolumeClazz.getMethod("getPath");
                Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
                Object result = getVolumeList.invoke(sm);
                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    String path = (String) getPath.invoke(storageVolumeElement);
                    boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                    if (removable) {
                        System.out.print("SD____" + path);
                        return path;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The array is sized to the volume count and filled in order, and it is returned as soon as a
     * removable, mounted volume is stored. For example, volumes [internal, card, usb] with the
     * card mounted give [internal, card, null]. A reflection failure before allocation returns
     * null.
     */
    public static String[] getAllStoragePathsV3(Context context){
        String[] paths = null;
        StorageManager storageManager = (StorageManager)context.getSystemService(context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Method getState = storageVolumeClazz.getMethod("getState");
            Object result = getVolumeList.invoke(storageManager);
            final int len = Array.getLength(result);
            paths = new String[len];

            for (int i = 0; i < len; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (boolean) isRemovable.invoke(storageVolumeElement);
                String state = (String) getState.invoke(storageVolumeElement);
                PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", " v3path= " + path + "\n");
                paths[i] = path;
                if(removable && state.equals(Environment.MEDIA_MOUNTED))         {
                    return paths;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Reads the volume paths through reflection on StorageManager. onCreate relies on index 0
     * being the internal root and index 1 the card. A failure is logged to pkey_current_upload_log
     * and gives no paths.
     */
    public static String[] getAllStoragePaths(Context context) {
        // The volume paths come from the hidden getVolumePaths method, called with an empty
        // parameter list.
        StorageManager mStorageManager = (StorageManager) context.getSystemService(context.STORAGE_SERVICE);
        String[] paths;
        try {
            Class<?>[] paramClasses = {};
            Method getVolumePathsMethod = mStorageManager.getClass().getMethod("getVolumePaths", paramClasses);
            getVolumePathsMethod.setAccessible(true);
            Object[] params = {};
            paths = (String[]) getVolumePathsMethod.invoke(mStorageManager, params);
        }catch (Exception e){
            PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", "getAllStoragePaths ee" + e.getMessage() + "\n");
            e.printStackTrace();
            paths = new String[0];
        }
        return paths;
    }

    /**
     * Combines listAllStorage with getAvaliableStorage, so only volumes that pass the existence,
     * directory, write and mount checks remain, in volume order. Each stage logs its paths to
     * "pkey_current_upload_log".
     */
    public static String[] getAllStoragePathsV2(Context context){
        List<StorageInfo> list = listAllStorage(context);
        for (StorageInfo info : list) {
            PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", "getTfStoragePath11 " + info.path + "\n");
        }

        List<StorageInfo> points = getAvaliableStorage(list);
        String[] paths = new String[points.size()];
        for (int i = 0; i < points.size();i++) {
            PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", "getTfStoragePath12 " + points.get(i).path + "\n");
            paths[i] = points.get(i).path;
        }
        return paths;
    }

    /**
     * Returns a new list and leaves the input unchanged; an empty input gives an empty list.
     */
    public static List<StorageInfo> getAvaliableStorage(List<StorageInfo> points) {
        List<StorageInfo> storages = new ArrayList<StorageInfo>();

        for (StorageInfo info : points) {
            File file = new File(info.path);
            if (file.exists() && file.isDirectory() && file.canWrite()&&info.isMounted()) {
                storages.add(info);
            }
        }
        return storages;
    }

    /**
     * For each volume, fills a StorageInfo with its path, its state from getVolumeState and its
     * removable flag. An exception stops the loop but keeps the volumes already added.
     */
    public static List<StorageInfo> listAllStorage(Context context) {
        ArrayList<StorageInfo> storages = new ArrayList<StorageInfo>();
        StorageManager sm = (StorageManager)
                context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            Object[] volumeInfos = (Object[]) getVolumeList.invoke(sm);
            if (volumeInfos != null) {
                for (int i = 0; i < volumeInfos.length; i++) {
                    Object volumeInfo = volumeInfos[i];
                    Method getPath = volumeInfo.getClass().getMethod("getPath");
                    String path = (String) getPath.invoke(volumeInfo);
                    StorageInfo info = new StorageInfo(path);
                    Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                    String state = (String) getVolumeState.invoke(sm, info.path);
                    info.state = state;
                    Method isRemovable = volumeInfo.getClass().getMethod("isRemovable");
                    boolean removable = (Boolean) isRemovable.invoke(volumeInfo);
                    info.isRemoveable = removable;
                    storages.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Trims the backing array to the number of volumes found before returning.
        storages.trimToSize();
        return storages;
    }

    private void setCurrentSDType(int type) {
        mCurrentSDType = type;
    }

    private int getCurrentSDType() {
        return mCurrentSDType;
    }

    /**
     * Maps 0 to the internal root and 1 to the card root; any other value does nothing.
     */
    private void returnRootPath(int state){
        if (state == 0){
            resetFolderDepth(0);
        }else if (state == 1){
            resetFolderDepth(1);
        }
    }

    /**
     * Example: at depth 2 the history is [root, A, A/B]. Back gives depth 1, lists A and leaves
     * [root, A]. Back again lists root, and because the depth is now 0 the history is reset to
     * [root]. Back at depth 0 resets and finishes.
     */
    private void backPressAction(){
        if (currentFileFolderDepth > ROOT_DEPTH_COUNT){
            currentFileFolderDepth--;
            String sdPath = listHistoryPath.get(currentFileFolderDepth).getPath();
            // drop the folder being left; the parent stays in the history
            listHistoryPath.remove(currentFileFolderDepth + 1);
            getAllFiles(SCAN_PRE_FOLDER, sdPath);

            if (currentFileFolderDepth == ROOT_DEPTH_COUNT ){
                // resetFolderDepth rebuilds the history as [root] and sets the path text; the root
                // listing from getAllFiles stays as shown.
                returnRootPath(getCurrentSDType());
            }
        }else {
            Log.d(TAG, "root path, start finish !");
            returnRootPath(getCurrentSDType());
            this.finish();
        }
    }

    /**
     * Appends to the shared list without clearing it, since getAllFiles clears it first. A path
     * that is not a readable folder makes listFiles return null, and the exception goes to the
     * caller's catch.
     */
    private void addFileToList(String sdPath){
        File file = new File(sdPath);
        if (file.listFiles().length > 0){
            File[] files = file.listFiles();//遍历目录下的所有文件
            for (File f : files) {
                // Names starting with "." are skipped, whether they are folders or files.
                if (!f.getName().toString().startsWith(".")){
                    if (f.isDirectory()){//目录直接加入列表
                        list.add(f);
                    }else {
                        // Suffixes are matched case-sensitively and without a dot, so only
                        // all-lower or all-upper forms pass. For example, "photo.Jpg" is left out,
                        // while any name ending in "raw" is kept.
                        if (f.getName().toString().endsWith("jpeg")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("JPEG")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("jpg")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("JPG")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("jpe")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("JPE")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("cr2")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("CR2")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("nrw")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("NRW")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("nef")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("NEF")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("raw")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("RAW")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("RW2")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("rw2")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("orf")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("ORF")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("PEF")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("pef")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("saw")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("SAW")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("RAF")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("raf")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("heif")){
                            list.add(f);
                        }else if (f.getName().toString().endsWith("HEIF")){
                            list.add(f);
                        }
                    }
                }
            }
        }
    }
}
