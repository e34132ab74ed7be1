// Stand-in for com.otaliastudios.cameraview.CameraListener of CameraView 1.x (a camera library not served by Maven).
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onVideoTaken(File video) {
    }
}
