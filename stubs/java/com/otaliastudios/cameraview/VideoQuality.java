// Stand-in for com.otaliastudios.cameraview.VideoQuality of CameraView 1.x (a camera library not served by Maven).
package com.otaliastudios.cameraview;

public enum VideoQuality {
    LOWEST, MAX_480P, MAX_720P, MAX_1080P, HIGHEST
}
