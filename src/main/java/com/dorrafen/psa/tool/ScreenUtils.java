/*
 * Reads the default display's width and converts dp to pixels using the display density.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils
{
	public static class ScreenSize
    {
        private int width;

        public ScreenSize(int width, int height)
        {
            this.width = width;
        }

        public int getWidth()
        {
            return width;
        }
    }

    public static ScreenSize getScreenSize(Context context)
    {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return new ScreenSize(display.getWidth(), display.getHeight());
    }
    
    public static int dpToPx(Context context,float dp) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * scale + 0.5f);  
    } 
    
   
}
