/*
 * File helpers for the app's images and text, kept in a temporary folder and an assets folder
 * under the public Pictures directory. Most methods resolve names through getAssetsFile, which
 * treats a name containing a slash as a full path and any other name as a file in the assets
 * folder. Wallpaper, screenshot and thumbnail methods use fixed names there and look them up PNG
 * before JPG. Failures are logged and become false, an empty string or null, except in copy, which
 * throws.
 */
package com.soldalor.pss_common_library.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.soldalor.pss_common_library.MainActivity.DeviceType;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.FrameList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.channels.FileChannel;

public class FileUtil {
	/**
	 * Returns null if the folder still does not exist after mkdirs. getTempFile then passes a null
	 * parent, and File treats the name as a path relative to the working directory.
	 */
	public static File getTempFolder() {
		File tmpFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "perfectscreenshot_tmp");
        if(!tmpFolder.exists()) tmpFolder.mkdirs();

		if(!tmpFolder.exists()) {
			LogUtil.wtf("FileUtils", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/perfectscreenshot_tmp");
            LogUtil.wtf("FileUtils", "\t\tNOT BUILT");
			tmpFolder = null;
		}

		return tmpFolder;
	}

	public static File getTempFile(String tempFileName) {
		return new File(getTempFolder(), tempFileName);
	}

	/**
	 * Example: "frame.png" resolves inside the assets folder, while "a/frame.png" is used as
	 * given.
	 */
	public static File getAssetsFile(String fileName) {
        File assetsFile = null;
        if( fileName.contains("/") ) {
            assetsFile = new File(fileName);
        } else {
            assetsFile = new File(getAssetsFolder(), fileName);
        }

		return assetsFile;
	}

    /**
     * On each successful call an empty .nomedia file is rewritten, which keeps Android's media
     * scanner from listing these images. Returns null when the folder cannot be made, and callers
     * building a File from it then resolve the name with no folder.
     */
    public static File getAssetsFolder() {
        File assetsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "perfectscreenshot_assets");
        if(!assetsFolder.exists()) assetsFolder.mkdirs();

        if(!assetsFolder.exists()) {
            LogUtil.wtf("FileUtils", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/perfectscreenshot_assets");
            LogUtil.wtf("FileUtils", "\t\tNOT BUILT");
            assetsFolder = null;
        } else {
            try {
                File NomediaFile = new File(assetsFolder, ".nomedia");
                FileOutputStream out = new FileOutputStream(NomediaFile, false);
                PrintStream ps = new PrintStream(out);
                ps.print("");
                ps.close();
                out.close();
            } catch (IOException ex) {
                LogUtil.wtf("FileUtils", ex.toString());
            }
        }

        return assetsFolder;
    }

    /**
     * Writes in the platform default encoding, appending or truncating per append; IO errors are
     * only logged.
     */
    public static void writeTextFile(String fileName, String text, boolean append) {
        try {
            File outFile = new File(getAssetsFolder(), fileName);
            FileOutputStream out = new FileOutputStream(outFile, append);
            PrintStream ps = new PrintStream(out);
            ps.print(text);
            ps.close();
            out.close();
        } catch (IOException ex) {
            Log.wtf("FileUtils", ex.toString());
        }
    }

    public static void writeTextFile(String fileName, String text) {
        writeTextFile(fileName, text, false);
    }

    /**
     * A DeviceType whose toString is X reads X.json from the assets folder.
     */
    public static String readTextFile(DeviceType device) {
        return readTextFile(device.toString()+".json");
    }

    /**
     * Each line is followed by the platform line separator, so non-empty content always ends with
     * one. A missing or unreadable file gives "", the same as an empty file.
     */
    public static String readTextFile(String fileName){
        String fileContents = "";
        File disClaimerFile = new File(FileUtil.getAssetsFolder(), fileName);
        try {
            BufferedReader br = new BufferedReader(new FileReader(disClaimerFile.getAbsolutePath()));
            String line;
            StringBuffer buf = new StringBuffer("");
            String ls = System.getProperty("line.separator");

            while((line = br.readLine()) != null) {
                buf.append(line + ls);
            }
            br.close();
            fileContents = buf.toString();
            LogUtil.v("FileUtils", "TEXT JSON FILE: " + buf.toString());
        } catch (FileNotFoundException e) {
            LogUtil.w("FileUtils", "NOMEDIA:FileNotFoundException1: " + fileName + e.getMessage());
        } catch (IOException e) {
            LogUtil.w("FileUtils", "NOMEDIA:IOException1: " + fileName + e.getMessage());
        }
        return fileContents;
    }

	/**
	 * Returns "" when the old file is missing; otherwise it returns the old file's absolute path
	 * after the rename attempt.
	 */
	public static String renameFile(String oldFilename, String newFilename) {
		File oldFile = getAssetsFile(oldFilename);
		if(!oldFile.exists()) return "";
		File newFile = getAssetsFile(newFilename);
		oldFile.renameTo(newFile);
		return oldFile.getAbsolutePath();
	}


    public static boolean saveDownloadedImage(Bitmap originalImage, String newFileName) {
        File destFile = new File(getAssetsFolder(), newFileName);
        return writeBitmap(originalImage, destFile);
    }

    /**
     * Returns false if the file cannot be opened or closed; otherwise the bitmap is PNG-encoded
     * into it and true is returned.
     */
    private static boolean writeBitmap(Bitmap originalImage, File destFile) {
        boolean isResultOk = false;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
        } catch (FileNotFoundException e) {
            LogUtil.e("FileUtils", e.getMessage(), e.getStackTrace());
            return isResultOk;
        }
        originalImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            LogUtil.e("FileUtils", e.getMessage(), e.getStackTrace());
            return isResultOk;
        }

        LogUtil.i("FileUtils", "COPIED DEFAULT FILE: " + destFile.getName());
        isResultOk = true;
        return isResultOk;
    }

    /**
     * Deletes the four images of each frame, then DeviceName.json. Each name goes through
     * getAssetsFile, so names with a slash are deleted at their own path.
     */
    public static void deleteDeviceImages(FrameList fl) {

        for(FrameDetails fd : fl.FrameDetailsList) {
            FileUtil.deleteFile(FileUtil.getAssetsFile(fd.FrameImage));
            FileUtil.deleteFile(FileUtil.getAssetsFile(fd.GlareImage));
            FileUtil.deleteFile(FileUtil.getAssetsFile(fd.ShadowImage));
            FileUtil.deleteFile(FileUtil.getAssetsFile(fd.DropShadowImage));
        }
        FileUtil.deleteFile(FileUtil.getAssetsFile(fl.DeviceName+".json"));

    }

	/**
	 * Deletes depth first, children before their parent. The first child that fails stops the walk
	 * and returns false, leaving the rest in place. A plain file is just deleted, and null returns
	 * false.
	 */
	public static boolean deleteDirectory(File path) {
		if( path != null && path.isDirectory() ) {
			String[] children = path.list();
			for (int i = 0; children != null && i < children.length; i++) {
				boolean success = deleteDirectory(new File(path, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return path != null && path.delete();
	}

    public static void deleteFile(String filePath) {
        File deleteFile = new File(filePath);
        if( deleteFile.exists() ) {
            deleteFile(deleteFile);
        }
    }

	public static void deleteFile(File file) {
        if( file.exists() ) {
            try {
                file.delete();
                LogUtil.d("FileUtils", "DELETED " + file.getName());
            } catch (Exception ex) {
                LogUtil.e("FileUtils", ex.getMessage(), ex.getStackTrace());
            }
        } else {
            LogUtil.d("FileUtils", "NOT DELETED " + file.getName() + " [DOES NOT EXIST]");
        }
	}

    /**
     * Resolves the path the same way getAssetsFile does and returns true when nothing exists
     * there.
     */
    public static boolean fileNotFound(String filePath) {
        File assetsFile = null;
        if( filePath.contains("/") ) {
            assetsFile = new File(filePath);
        } else {
            assetsFile = new File(getAssetsFolder(), filePath);
        }
        return !assetsFile.exists();
    }

    /**
     * When missing, the thumbnail is built from the original with height and width each divided by
     * 3, so 1920 and 1080 become 640 and 360. An existing thumbnail is reused as it is. Returns ""
     * when the original is missing or unreadable.
     */
    public static String getDeviceThumb(String deviceFileName) {
        String thumbFileName = "thumb_"+deviceFileName;
        File thumbFile = getAssetsFile(thumbFileName);
        // Create the thumb if it does not exist yet
        if( !thumbFile.exists() ) {
            File originalFile = getAssetsFile(deviceFileName);
            if( !originalFile.exists() ) return "";
            Bitmap originalImage = null;
            try {
                originalImage = ImageUtil.getBitmapFromPath(originalFile.getAbsolutePath(), false);
            } catch (IOException e) {
                LogUtil.e("FileUtils", e.getMessage(), e.getStackTrace());
                return "";
            }
            if( null==originalImage ) {
                LogUtil.wtf("FileUtils", "Could not read: " + originalFile.getAbsolutePath());
                return "";
            } else {
                thumbFile = getAssetsFile(thumbFileName);
                Bitmap thumbImage = ImageUtil.getResizedBitmap(originalImage, originalImage.getHeight() / 3, originalImage.getWidth() / 3);
                ImageUtil.saveBitmap(thumbImage, thumbFile);
            }
        }
        return thumbFile.getAbsolutePath();
    }

    public static boolean saveBaseScreenShot(Bitmap baseScreenShot) {
        boolean isSaved = true;
        try {
            File newFile = FileUtil.getAssetsFile( "screenshot.png");
            ImageUtil.saveBitmap(baseScreenShot, newFile);
        } catch (Exception ex) {
            LogUtil.e("FileUtils", ex.getMessage(), ex.getStackTrace());
            isSaved = false;
        }
        return isSaved;
    }

    public static String getBaseScreenShot() {
        String restult = "";
        File screenShotFile =  FileUtil.getAssetsFile( "screenshot.png");
        if( screenShotFile.exists() ) {
            restult = screenShotFile.getAbsolutePath();
        }
        return restult;
    }

    /**
     * Removes every PNG and JPG variant of the wallpaper, its thumbnail and the multi-wallpaper
     * first, so the lookup methods then find the new PNGs. An exception returns false, possibly
     * after some files were already deleted.
     */
    public static boolean saveWallpaper(Bitmap wallPaperImage) {
        boolean isSaved = true;
        try {
            FileUtil.deleteFile(FileUtil.getAssetsFile( "Wallpaper.png"));
            FileUtil.deleteFile(FileUtil.getAssetsFile( "Wallpaper.jpg"));
            FileUtil.deleteFile(FileUtil.getAssetsFile( "Wallpaper_thumb.png"));
            FileUtil.deleteFile(FileUtil.getAssetsFile( "Wallpaper_thumb.jpg"));
            FileUtil.deleteFile(FileUtil.getAssetsFile( "MultiWallpaper.png"));
            FileUtil.deleteFile(FileUtil.getAssetsFile( "MultiWallpaper.jpg"));

            File newFile = FileUtil.getAssetsFile( "Wallpaper.png");
            ImageUtil.saveBitmap(wallPaperImage, newFile);

            File thumbFile = FileUtil.getAssetsFile( "Wallpaper_thumb.png");
            Bitmap thumbBitmap = ImageUtil.getResizedBitmap(wallPaperImage, wallPaperImage.getHeight() / 3, wallPaperImage.getWidth() / 3);
            ImageUtil.saveBitmap(thumbBitmap, thumbFile);
        } catch (Exception ex) {
            LogUtil.e("FileUtils", ex.getMessage(), ex.getStackTrace());
            isSaved = false;
        }

        return isSaved;
    }

    /**
     * Only the multi-wallpaper is replaced; the single wallpaper files are kept.
     */
    public static boolean saveMultiWallpaper(Bitmap multiWallpaperBitmap) {
        boolean isSaved = true;
        try {
            FileUtil.deleteFile(FileUtil.getAssetsFile( "MultiWallpaper.png"));
            FileUtil.deleteFile(FileUtil.getAssetsFile( "MultiWallpaper.jpg"));
            File newFile = FileUtil.getAssetsFile( "MultiWallpaper.png");
            ImageUtil.saveBitmap(multiWallpaperBitmap, newFile);
        } catch (Exception ex) {
            LogUtil.e("FileUtils", ex.getMessage(), ex.getStackTrace());
            isSaved = false;
        }

        return isSaved;
    }

    /**
     * When both exist, the PNG wins; "" means neither exists.
     */
    public static String getWallpaperFile() {
        String restult = "";
        File wallPaperFile =  FileUtil.getAssetsFile( "Wallpaper.png");
        if( wallPaperFile.exists() ) {
            restult = wallPaperFile.getAbsolutePath();
        } else {
            wallPaperFile =  FileUtil.getAssetsFile( "Wallpaper.jpg");
            if( wallPaperFile.exists() ) {
                restult = wallPaperFile.getAbsolutePath();
            }
        }
        return restult;
    }

    public static String getMultiWallpaperFile() {
        String restult = "";
        File wallPaperFile =  FileUtil.getAssetsFile( "MultiWallpaper.png");
        if( wallPaperFile.exists() ) {
            restult = wallPaperFile.getAbsolutePath();
        } else {
            wallPaperFile =  FileUtil.getAssetsFile( "MultiWallpaper.jpg");
            if( wallPaperFile.exists() ) {
                restult = wallPaperFile.getAbsolutePath();
            }
        }
        return restult;
    }

    public static String getWallpaperThumbFile() {
        String restult = "";
        File wallPaperFile =  FileUtil.getAssetsFile( "Wallpaper_thumb.png");
        if( wallPaperFile.exists() ) {
            restult = wallPaperFile.getAbsolutePath();
        } else {
            wallPaperFile =  FileUtil.getAssetsFile( "Wallpaper_thumb.jpg");
            if( wallPaperFile.exists() ) {
                restult = wallPaperFile.getAbsolutePath();
            }
        }
        return restult;
    }

    /**
     * Copies the whole source over the destination through channels. Both streams close when the
     * block ends, and IO errors reach the caller.
     */
    public static void copy(File src, File dst) throws IOException {
        LogUtil.v("FileUtils", "copy");
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    public static void deleteLogFile() {
        FileUtil.deleteFile(FileUtil.getAssetsFile("debug.log"));
    }

    /**
     * LogUtil calls this in debug mode, so every logged line is appended to debug.log in the
     * assets folder with a CRLF ending.
     */
    public static void writeToLogFile(String logString) {
        FileUtil.writeTextFile("debug.log", logString+"\r\n", true);
    }
}
