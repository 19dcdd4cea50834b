/*
 * Binds the choose and upload buttons of UploadImage by resource id and clears them again. inject
 * finds, casts and stores each button on the target, and reset nulls both fields.
 */
package com.dradezo.gpsphonetracker.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.dradezo.gpsphonetracker.R;

public class UploadImage$$ViewInjector<T extends com.dradezo.gpsphonetracker.activity.UploadImage> implements ButterKnife.Injector<T>{
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_chooseImage, "field '_chooseImageButton'");
        target._chooseImageButton = finder.castView(view, R.id.btn_chooseImage, "field '_chooseImageButton'");
        view = finder.findRequiredView(source, R.id.btn_uploadImage, "field '_uploadImageButton'");
        target._uploadImageButton = finder.castView(view, R.id.btn_uploadImage, "field '_uploadImageButton'");
    }

    /**
     * Nulls exactly the two fields inject set, leaving the target with no button references.
     */
    @Override public void reset(T target) {
        target._chooseImageButton = null;
        target._uploadImageButton = null;
    }
}
