package com.albeza.albeza_v2;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Robolectric 4.18.1's ImageDecoder has no SDK 35 form for decoding a file (ImageView.setImageURI
 * of a file:// picture then fails on a null decoder): this one reads the file as the stream form
 * does. Installed for the tests and the start command by robolectric.properties.
 */
@Implements(ImageDecoder.class)
public class FileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
    }
}
