// Stand-in for the floating action button library's FloatingActionButton: an ImageButton whose
// title is read out as its description.
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int icon) {
        setImageResource(icon);
    }

    public void setTitle(String title) {
        setContentDescription(title);
    }
}
