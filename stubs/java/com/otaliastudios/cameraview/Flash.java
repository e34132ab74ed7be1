// Stand-in for com.otaliastudios.cameraview.Flash of CameraView 1.x (a camera library not served by Maven).
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
