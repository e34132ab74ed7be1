// Stand-in for com.otaliastudios.cameraview.SessionType of CameraView 1.x (a camera library not served by Maven).
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
