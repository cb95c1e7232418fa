// Stand-in for the image loader under its shrunk name (com.b.a.r): it hands on to Picasso.
// a(Context) gives the loader, a(File) names the image, a(ImageView) loads it into the view.
package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class r {
    private final Picasso picasso;
    private RequestCreator request;

    private r(Picasso picasso) {
        this.picasso = picasso;
    }

    public static r a(Context context) {
        return new r(Picasso.with(context));
    }

    public r a(File file) {
        request = picasso.load(file);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}
