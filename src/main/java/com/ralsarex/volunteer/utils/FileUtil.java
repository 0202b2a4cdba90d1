/*
 * Deletes everything under a path, depth first, and deletes the path itself only when asked to.
 */
package com.ralsarex.volunteer.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件处理
 */
public class FileUtil {

    /**
     * 删除文件夹下的所有文件
     *
     * @param path           文件或文件夹路径
     * @param deleteThisPath 是否连同 path 本身一起删除
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        // listFiles returns null for a plain file or an unreadable path. In that case the loop is
        // skipped, and the path is removed only if deleteThisPath is true.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is deleted with true, so every subfolder is emptied before it is
                // deleted itself, because deleting a folder that still has files fails.
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
