/*
 * Holds the screen size, pointer support and key names taken from one Canvas, shared through a
 * static instance. Each constructor call replaces that instance, and getInstance builds one from
 * an empty Canvas only when none exists yet. Width, height and pointer support are read once at
 * construction and never updated.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
singleton
*/

public final class ScreenInfo {
    
    //-------------------------------------------------------------------------------------
    // Static Data
    //-------------------------------------------------------------------------------------
    
    private static ScreenInfo instance; // Singleton
    
    //-------------------------------------------------------------------------------------
    // Instance Data
    //-------------------------------------------------------------------------------------

    private int width;
    private int height;
    private boolean pointerEvents = false;      // 屏幕事件

    private Canvas canvas; // 画布对象
    
    //-------------------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------------------
    
    public ScreenInfo(Canvas c) {
        this.canvas = c;
        
        //--获取信息
        this.width = c.getWidth();
        this.height = c.getHeight();
        
        this.pointerEvents = c.hasPointerEvents();
        
        instance = this;
    }
    
    //-------------------------------------------------------------------------------------
    // Access routines
    //-------------------------------------------------------------------------------------
    
    public static synchronized ScreenInfo getInstance() {
        
        // Synchronized so that two first calls cannot each build a fallback instance.
        if(instance == null) {
            // Built before the splash screen has set one: a blank canvas gives the screen's size.
            instance = new ScreenInfo(new Canvas() {
                protected void paint(Graphics g) { }
            });
        }
        
        return instance;
    }

    public final String getKeyName(int keyCode) {
        // Key names come from the stored canvas, which for the fallback instance is the empty one.
        return canvas.getKeyName(keyCode);
    }

    public final boolean isPointerEnabled() {
        return pointerEvents;
    }

    public final int getWidth() {
        return width;
    }

    public final int getUsableHeight() {
        // Subtracts a fixed 64 pixels from the full height: a 320-pixel screen gives 256, and a
        // screen shorter than 64 pixels gives a negative value.
        return height - 64;
    }

}
