/*
 * Each write method has a matching read method that builds the same path under the app's dataDir,
 * so a string written by one is read back by the other. Writers create only the last directory
 * level with mkdir and overwrite the whole file. Readers size one buffer from available() and fill
 * it with a single read. deleteAllFiles and deleteFile work on the same per-type directories that
 * createJsonFileData and readJsonFileData use. The only state is the Context passed to the
 * constructor.
 */
package ng.com.mymusic.android.Data;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stores JSON strings as files under the app data directory: Playlists/system, Playlists/user,
 * Albums/system, Albums/<fileName> and <playlistType>/<fileName>. IOExceptions are printed and
 * swallowed. Writers give no sign of failure, and readers return null when the file is missing or
 * cannot be read.
 */
public class ReadWriteJsonFileUtils {

    Activity activity;
    Context context;

    /**
     * The context supplies getApplicationInfo().dataDir, the root of every path in this class.
     */
    public ReadWriteJsonFileUtils(Context context){
        this.context = context;
    }

    public void createJsonFileDataForSystemPlaylists(String fileData){
        FileWriter jsonFileWriter;
        File root = null;
        try {
            // mkdir creates only the Playlists level and relies on dataDir already existing. Its
            // result is not checked, so a missing directory shows up as an IOException from the
            // FileWriter.
            root = new File(context.getApplicationInfo().dataDir + "/Playlists/");
            if (!root.exists()) {
                root.mkdir();
            }
            // write the json data to the file
            jsonFileWriter = new FileWriter(root.getAbsolutePath()+"/system");
            jsonFileWriter.write(fileData);
            jsonFileWriter.flush();
            jsonFileWriter.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String readJsonFileDataForSystemPlaylists(){
        try {
            File systemFile =  new File(context.getApplicationInfo().dataDir + "/Playlists/system");

            // A file that was never written returns null, the same result as a read error.
            if(!systemFile.exists()){
                return null;
            }
            FileInputStream systemFileReader = new FileInputStream(systemFile);

            // available() on this local file stream is taken as the file length. For example, a
            // 2,048-byte file gives a 2,048-byte buffer that one read fills.
            int size = systemFileReader.available();
            byte[] buffer = new byte[size];
            systemFileReader.read(buffer);
            systemFileReader.close();
            // Decoding with the platform default charset matches the charset that FileWriter used
            // when writing.
            String fileData = new String(buffer);
            return fileData;

        }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like the system playlists writer, but writes the file Playlists/user.
     */
    public void createJsonFileDataForUserPlaylists(String fileData){
        FileWriter jsonFileWriter;
        File root = null;
        try {
            root = new File(context.getApplicationInfo().dataDir + "/Playlists/");
            if (!root.exists()) {
                root.mkdir();
            }
            // write the json data to the file
            jsonFileWriter = new FileWriter(root.getAbsolutePath()+"/user");
            jsonFileWriter.write(fileData);
            jsonFileWriter.flush();
            jsonFileWriter.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String readJsonFileDataForUserPlaylists(){
        try {
            File userFile =  new File(context.getApplicationInfo().dataDir + "/Playlists/user");

            if(!userFile.exists()){
                return null;
            }
            FileInputStream userFileReader = new FileInputStream(userFile);

            int size = userFileReader.available();
            byte[] buffer = new byte[size];
            userFileReader.read(buffer);
            userFileReader.close();
            String fileData = new String(buffer);
            return fileData;

        }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The system albums file is in the same Albums directory as the per-album files, so
     * createAlbumSongJsonFileData with fileName "system" would overwrite it.
     */
    public void createJsonFileDataForSystemAlbums(String fileData){
        FileWriter jsonFileWriter;
        File root = null;
        try {
            root = new File(context.getApplicationInfo().dataDir + "/Albums/");
            if (!root.exists()) {
                root.mkdir();
            }
            // write the json data to the file
            jsonFileWriter = new FileWriter(root.getAbsolutePath()+"/system");
            jsonFileWriter.write(fileData);
            jsonFileWriter.flush();
            jsonFileWriter.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String readJsonFileDataForSystemAlbums(){
        try {
            File systemFile =  new File(context.getApplicationInfo().dataDir + "/Albums/system");

            if(!systemFile.exists()){
                return null;
            }
            FileInputStream systemFileReader = new FileInputStream(systemFile);

            int size = systemFileReader.available();
            byte[] buffer = new byte[size];
            systemFileReader.read(buffer);
            systemFileReader.close();
            String fileData = new String(buffer);
            return fileData;

        }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * fileName is appended to the path as given. For example, "42" writes dataDir/Albums/42.
     */
    public void createAlbumSongJsonFileData(String fileName, String fileData){
        FileWriter jsonFileWriter;
        File root = null;
        try {
            root = new File(context.getApplicationInfo().dataDir + "/Albums/");
            if (!root.exists()) {
                root.mkdir();
            }
            // write the json data to the file
            jsonFileWriter = new FileWriter(root.getAbsolutePath() + "/" + fileName);
            jsonFileWriter.write(fileData);
            jsonFileWriter.flush();
            jsonFileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pass the same fileName that was given to createAlbumSongJsonFileData.
     */
    public String readAlbumSongJsonFileData(String fileName){
        try {
            File jsonFile =  new File(context.getApplicationInfo().dataDir + "/Albums/"+fileName);

            if(!jsonFile.exists()){
                return null;
            }
            FileInputStream jsonFileReader = new FileInputStream(jsonFile);

            int size = jsonFileReader.available();
            byte[] buffer = new byte[size];
            jsonFileReader.read(buffer);
            jsonFileReader.close();
            String fileData = new String(buffer);
            return fileData;

        }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void createJsonFileData(String fileName, String fileData, int playlistType){
        FileWriter jsonFileWriter;
        File root = null;
        try {
            // There is one directory per playlist type. For example, type 1 with "songs" writes
            // dataDir/1/songs.
            root = new File(context.getApplicationInfo().dataDir + "/"+playlistType+"/");
            if (!root.exists()) {
                root.mkdir();
            }
            // write the json data to the file
            jsonFileWriter = new FileWriter(root.getAbsolutePath()+"/"+fileName);
            jsonFileWriter.write(fileData);
            jsonFileWriter.flush();
            jsonFileWriter.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back what createJsonFileData wrote for the same name and type. For example, type 1
     * with "songs" reads dataDir/1/songs.
     */
    public String readJsonFileData(String fileName, int playlistType){
        try {
            File jsonFile =  new File(context.getApplicationInfo().dataDir + "/"+playlistType+"/"+fileName);

            if(!jsonFile.exists()){
                return null;
            }
            FileInputStream jsonFileReader = new FileInputStream(jsonFile);

            int size = jsonFileReader.available();
            byte[] buffer = new byte[size];
            jsonFileReader.read(buffer);
            jsonFileReader.close();
            String fileData = new String(buffer);
            return fileData;

        }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes only the entries directly inside the playlist type's directory. The directory itself
     * stays, and File.delete fails on any non-empty subdirectory.
     */
    public void deleteAllFiles(int playlistType){
        File dir = new File(context.getApplicationInfo().dataDir + "/"+playlistType+"/");
        File[] children = dir.listFiles();
        // listFiles() returns null when the directory does not exist
        if (children == null) {
            return;
        }
        // The results of delete are ignored, so a file that cannot be removed is left in place
        // without notice.
        for (File child : children) {
            child.delete();
        }
    }

    /**
     * Removes one file written by createJsonFileData. A missing file does nothing, and the result
     * of delete is ignored.
     */
    public void deleteFile(String fileName, int playlistType){
        File file = new File(context.getApplicationInfo().dataDir + "/"+playlistType+"/"+fileName);

         if(file.exists()){
                file.delete();
        }
    }


}
