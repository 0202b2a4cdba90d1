/*
 * Stores values as files named by key in one folder under the app's cache directory. Strings are
 * written as UTF-8 bytes and other values with Java serialization, and each is read back the same
 * way. Read and write failures are printed and become null or nothing rather than exceptions.
 */
package com.syroro.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件缓存：应用缓存目录下 ACache 文件夹，每个 key 一个文件；字符串按 UTF-8 文本保存，对象按 Java 序列化保存
 */
public class ACache {

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        try {
            // Overwrites any earlier value for the key. A String argument picks this overload over
            // the Serializable one, as the more specific type.
            Files.write(new File(cacheDir, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有该 key 时返回 null
     */
    public String getAsString(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 没有该 key 或读不出对象时返回 null
     */
    public Object getAsObject(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) return null;
        // A key written by put(String, String) holds raw text, not a serialized stream, so reading
        // it here ends in the catch and returns null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        // False when no file exists for the key.
        return new File(cacheDir, key).delete();
    }
}
