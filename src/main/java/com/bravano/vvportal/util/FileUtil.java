package com.bravano.vvportal.util;

import com.bravano.vvportal.BaseApplication;

import java.io.File;

public class FileUtil {

    /** The book's folder under the app's files; its downloaded file is saved here. */
    public static File getBookDir(int bookId) {
        // Example: bookId 1001 gives files/books/1001; the folder is created on every call.
        File dir = new File(BaseApplication.instance.getFilesDir(), "books" + File.separator + bookId);
        dir.mkdirs();
        return dir;
    }

    /** Where a trial epub's entries are unpacked. */
    public static File getEpubCacheDir(int bookId, int contentId) {
        // Unlike getBookDir, this folder is not created here.
        return new File(getBookDir(bookId), "epub" + File.separator + contentId);
    }

    /**
     * Example: "B7", "3" and ".html" give "B7_3.html"; the suffix carries its own dot.
     */
    public static String buildEntryName(String bookCode, String trialCount, String suffix) {
        return bookCode + "_" + trialCount + suffix;
    }

    /** The book's epub file; the file key is for the reader, which opens the file. */
    public static File getEpubFile(String filePath, String fileKey) {
        return new File(filePath);
    }
}
