// Stand-in for com.otaliastudios.cameraview.Facing of CameraView 1.x (a camera library not served by Maven).
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
