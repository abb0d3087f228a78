/*
 * Wraps java.io file operations for the app: resolving a storage base path, seeding a directory
 * from asset files, loading and saving text files, and listing, copying, moving and deleting
 * files. Operations report their outcome through the nested FILE_ERROR enum instead of throwing,
 * catching exceptions and printing their stack traces. Two public fields carry results back to the
 * caller: loadFile fills dataStr, and loadDirectoryList or loadFileList fill directoryFileList, so
 * a caller reads the field after checking that the returned code is none. saveFile, copyFile and
 * moveFile first create a missing target directory through checkExistsDirectory and
 * createDirectory.
 */
package com.dalratix.yrcsettingtool.general.fileio;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.MyContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;

public class FileManager {
    /**
     * Names collected by the last successful listing call; it is null until the first success and
     * is left untouched when a listing fails.
     */
    public ArrayList<String> directoryFileList;
    /**
     * Text of the last file read by loadFile; a failed load leaves the previous value in place.
     */
    public String dataStr;

    /**
     * Concatenates path straight onto the external storage root with no separator added, so path
     * is expected to begin with "/".
     */
    public String getExternalStorageDirPathLegacy(String path) {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        return storage + path;
    }

    /**
     * From Android Q on, maps path into the app-specific external files directory and strips a
     * leading "/" + root_directory prefix so that the root is not nested twice. For example, with
     * root_directory "X", "/X/sub" becomes "<externalFilesDir>/sub". Below Q it falls back to the
     * shared storage root.
     */
    public String getExternalStorageDirPath(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String rootDirectory = "/" + MyContext.getInstance().getApplicationContext().getString(R.string.root_directory);

            String subDirectories;
            if (path.startsWith(rootDirectory)) {
                subDirectories = path.replaceFirst(rootDirectory, "");
            } else {
                subDirectories = path;
            }
            return MyContext.getInstance().getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + subDirectories;
        } else {
            return getExternalStorageDirPathLegacy(path);
        }
    }

    /**
     * Copies each asset under targetDirInAsset into targetDir and skips any name that already
     * exists there, so earlier copies are kept as they are. Files are read line by line and
     * rewritten with "\n" after every line, so each copy ends with a newline. The first
     * IOException stops the loop and yields save_file_failed; files copied before it remain.
     */
    public FILE_ERROR createFilesFromAsset(Context context, String targetDirInAsset, String targetDir) {
        FILE_ERROR ret = FILE_ERROR.none;

        try {
            AssetManager resenv = context.getResources().getAssets();
            ArrayList<String> File_Lst = new ArrayList<String>(Arrays.asList(resenv.list(targetDirInAsset)));
            File path = new File(targetDir);
            for (String file : File_Lst) {
                InputStream stream;
                StringBuilder builder;

                if (!checkExistsFile(targetDir, file)) {
                    BufferedWriter writer;
                    String line;
                    String data;
                    BufferedReader reader;
                    builder = new StringBuilder();
                    stream = resenv.open(targetDirInAsset + "/" + file);
                    reader = new BufferedReader(new InputStreamReader(stream));
                    try (reader) {
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                            builder.append("\n");
                        }
                    }

                    // The stream is opened in append mode, so the existence check above is what
                    // keeps the asset text from being added onto an existing file.
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path.getPath() + "/" + file, true), "UTF-8"));
                    data = builder.toString();
                    try (writer) {
                        writer.write(data);
                    }
                }
            }
        } catch (IOException e) {
            ret = FILE_ERROR.save_file_failed;
            e.printStackTrace();
        }
        return ret;
    }

    public FILE_ERROR loadDirectoryList(String loadDir) {
        return loadContentList(loadDir, true);
    }

    public FILE_ERROR loadFileList(String loadDir) {
        return loadContentList(loadDir, false);
    }

    /**
     * Reads the whole file in one read, sized by available(), and decodes it with the platform
     * default charset. Any exception, such as a missing file, returns load_file_failed before
     * dataStr is assigned.
     */
    public FILE_ERROR loadFile(String Dir, String filename) {
        FILE_ERROR ret = FILE_ERROR.none;

        try {
            byte[] buff;
            FileInputStream fis;

            File filepath = new File(Dir, filename);
            fis = new FileInputStream(filepath);
            try (fis) {
                buff = new byte[fis.available()];
                fis.read(buff);
            }
            this.dataStr = new String(buff);
        } catch(Exception e) {
            ret = FILE_ERROR.load_file_failed;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Creates Dir when it is missing, then writes data as UTF-8 and replaces any existing file of
     * that name. A failed mkdirs returns save_directory_failed before anything is written.
     */
    public FILE_ERROR saveFile(String Dir, String filename, String data) {
        FILE_ERROR ret = FILE_ERROR.none;
        if (!checkExistsDirectory(Dir)) {
            FILE_ERROR check = createDirectory(Dir);
            if (check != FILE_ERROR.none) {
                return FILE_ERROR.save_directory_failed;
            }
        }
        File filename_tmp = new File(Dir + "/" + filename);
        try {
            BufferedWriter writer;
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename_tmp), "UTF-8"));
            try (writer) {
                writer.write(data);
            }
        } catch(Exception e) {
            ret = FILE_ERROR.save_file_failed;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Deletes Dir and everything below it. A path that does not exist counts as success.
     */
    public FILE_ERROR deleteDirectory(String Dir) {
        FILE_ERROR ret = FILE_ERROR.none;
        File filepath = new File(Dir);
        if(!recursiveDeleteFile(filepath)){
            ret = FILE_ERROR.delete_directory_failed;
        }
        return ret;
    }

    /**
     * Takes a full path, not a name inside a directory. Returns delete_file_failed whenever
     * File.delete returns false, for example for a missing file or a non-empty directory.
     */
    public FILE_ERROR deleteFile(String filename) {
        FILE_ERROR ret = FILE_ERROR.none;
        File filepath = new File(filename);
        if(!filepath.delete()) {
            ret = FILE_ERROR.delete_file_failed;
        }
        return ret;
    }

    /**
     * Only exists() is checked, so an existing regular file also returns true. A null argument
     * returns false.
     */
    public boolean checkExistsDirectory (String Dir) {
        if (Dir == null) return false;
        File filepath = new File(Dir);
        if (filepath.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * mkdirs also creates missing parents, but it returns false when the directory already exists,
     * which is why callers check for it first.
     */
    public FILE_ERROR createDirectory(String Dir) {
        FILE_ERROR ret = FILE_ERROR.none;
        File filepath = new File(Dir);

        if(!filepath.mkdirs()) {
            ret = FILE_ERROR.save_directory_failed;
        }
        return ret;
    }

    /**
     * Returns false for a null argument or a missing directory before the file itself is looked
     * at.
     */
    public boolean checkExistsFile(String Dir, String filename) {
        if ((Dir == null) || (filename == null)) return false;
        if (!checkExistsDirectory(Dir)) {
            return false;
        }

        File filepath = new File(Dir, filename);
        if (filepath.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the source in 1024-byte chunks, creates dstDir when needed and overwrites any
     * existing destination. A missing source, denied access or an I/O error all give
     * copy_file_failed, and a partly written destination may remain.
     */
    public FILE_ERROR copyFile(String srcDir, String dstDir, String srcFilename, String dstFilename) {
        FILE_ERROR ret = FILE_ERROR.none;
        if (!checkExistsDirectory(dstDir)) {
            ret = createDirectory(dstDir);
            if (ret != FILE_ERROR.none) {
                return FILE_ERROR.save_directory_failed;
            }
        }

        String srcFileName = srcDir + "/" + srcFilename;
        String dstFileName = dstDir + "/" + dstFilename;
        try {
            try (FileInputStream fis = new FileInputStream(srcFileName);
                 FileOutputStream fos = new FileOutputStream(dstFileName)) {
                byte[] buff = new byte[1024];
                int len;
                while ((len = fis.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            ret = FILE_ERROR.copy_file_failed;
            e.printStackTrace();
        } catch (SecurityException e) {
            ret = FILE_ERROR.copy_file_failed;
            e.printStackTrace();
        } catch (IOException e) {
            ret = FILE_ERROR.copy_file_failed;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Moves the file with File.renameTo after making sure dstDir exists. A false result from
     * renameTo, or a thrown security or null-pointer exception, gives move_file_failed.
     */
    public FILE_ERROR moveFile(String srcDir, String dstDir, String srcFilename, String dstFilename) {
        FILE_ERROR ret = FILE_ERROR.none;
        if (!checkExistsDirectory(dstDir)) {
            ret = createDirectory(dstDir);
            if (ret != FILE_ERROR.none) {
                return FILE_ERROR.save_directory_failed;
            }
        }

        String srcFileName = srcDir + "/" + srcFilename;
        String dstFileName = dstDir + "/" + dstFilename;
        try{
            File srcFile = new File(srcFileName);
            File dstFile = new File(dstFileName);
            if (!srcFile.renameTo(dstFile)) {
                ret = FILE_ERROR.move_file_failed;
            }

        }catch(SecurityException e){
            ret = FILE_ERROR.move_file_failed;
            e.printStackTrace();
        }catch(NullPointerException e){
            ret = FILE_ERROR.move_file_failed;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Shared by loadDirectoryList (isDir true) and loadFileList (isDir false). listFiles returns
     * null when loadDir is not a readable directory, and that maps to load_directory_failed or
     * load_file_failed depending on the mode. Otherwise only bare names of the requested kind are
     * kept, in listFiles order. An empty directory gives an empty list with none.
     */
    private FILE_ERROR loadContentList(String loadDir, boolean isDir) {
        FILE_ERROR ret = FILE_ERROR.none;
        ArrayList<String> tmp = new ArrayList<String>();
        File[] file = new File(loadDir).listFiles();
        if (file == null) {
            if(isDir){
                ret = FILE_ERROR.load_directory_failed;
            }else{
                ret = FILE_ERROR.load_file_failed;
            }
        } else {
            for (File file_data : file) {
                if(isDir && file_data.isDirectory()){
                    tmp.add(file_data.getName());
                }else if(!isDir && file_data.isFile()){
                    tmp.add(file_data.getName());
                }
            }
            // Assigned only on success, so a failed call keeps the previous list.
            this.directoryFileList = tmp;
        }
        return ret;
    }

    /**
     * Works depth-first, deleting children before their directory, because File.delete fails on a
     * non-empty directory. It returns false at the first child that cannot be deleted, and the
     * remaining entries stay in place.
     */
    private static boolean recursiveDeleteFile(File fileOrDirectory) {
        if (! fileOrDirectory.exists()) {
            return true;
        }

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (! recursiveDeleteFile(child)) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }


    /**
     * Outcome codes returned by the FileManager operations; none means success.
     */
    public enum FILE_ERROR {
        none,
        load_directory_failed,
        load_file_failed,
        save_directory_failed,
        save_file_failed,
        delete_directory_failed,
        delete_file_failed,
        copy_file_failed,
        move_file_failed,
    }
}
