/*
 * Caches small PNG images from /phonetics/ keyed by name; StudyView builds each name from a
 * character's decimal code. Creating the instance starts a thread that preloads the twelve names
 * in phoneticCodes. getImage and the preload both synchronize on the instance, so a lookup waits
 * while the preload runs. A name that was not preloaded is loaded and cached on its first request.
 */
package com.velvevo.mdict.app;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.ResourceStream;

public final class PhoneticImages implements Runnable {

    private static PhoneticImages instance = null;

    private Hashtable images;
    private String phoneticCodes[] = {
        "91", "93", "97", "101", "105", "111", "117",
        "230", "593", "594", "652", "1241"
    };

    public static PhoneticImages getInstance() {
        if (instance == null) {
            instance = new PhoneticImages(); 
        }

        return instance;
    }

    public PhoneticImages() {
        images = new Hashtable();
        Thread t = new Thread(this);
        // start a new thread
        t.start();
    }

    public final void run() {

        // load all images
        loadImages();

    }

    public final synchronized Image getImage(String resourceName) {

        Image img = (Image)images.get(resourceName);
        if (img == null) {
            try {

                ResourceLoader rl = ResourceLoader.getInstance();
                ResourceStream res = rl.openResource("/phonetics/" + resourceName + ".png");
                InputStream is = res.getStream();
    
                img = Image.createImage(is);
                res.closeStream();
                images.put(resourceName, img);
    
            } catch (Exception e) {
                // A failed load stores nothing, so each later call for the same name tries again
                // and returns null while loading keeps failing.
                img = null;
            }
        }

        return img;
    }

    private synchronized void loadImages() {

        for (int i = 0; i < phoneticCodes.length; i++) {
            ResourceLoader rl = ResourceLoader.getInstance();
            ResourceStream res = rl.openResource("/phonetics/" + phoneticCodes[i] + ".png");
            InputStream is = res.getStream();

            // Only IOException from createImage is caught; the stream is closed and the next code
            // is tried, and a code that failed to decode is loaded later by getImage if it is
            // requested.
            try {
                Image img = Image.createImage(is);
                images.put(phoneticCodes[i], img);
            } catch (IOException e) { }
            res.closeStream();
        }

    }

}
