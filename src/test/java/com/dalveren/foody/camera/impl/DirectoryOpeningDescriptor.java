package com.dalveren.foody.camera.impl;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file descriptors the app's readable check (FileUtils.canOpenFile) opens and closes. As on a
 * device, a folder opens read-only like a file (Robolectric's descriptor opens files only, so a
 * folder is read as /dev/null); closing releases the open file alone, as the platform's close path
 * reflects on java.io.FileDescriptor, which JDK 17 keeps closed to it.
 */
@Implements(ParcelFileDescriptor.class)
public class DirectoryOpeningDescriptor extends ShadowParcelFileDescriptor {

    @Implementation
    protected static ParcelFileDescriptor open(File file, int mode) throws FileNotFoundException {
        return ShadowParcelFileDescriptor.open(file.isDirectory() ? new File("/dev/null") : file, mode);
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        RandomAccessFile file = ReflectionHelpers.getField(this, "file");
        if (file != null) {
            file.close();
        }
    }
}
