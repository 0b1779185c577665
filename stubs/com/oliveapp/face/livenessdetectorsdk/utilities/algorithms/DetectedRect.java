// Stand-in for the Oliveapp liveness SDK's detected-area type (DetectedRect): the captured area.
package com.oliveapp.face.livenessdetectorsdk.utilities.algorithms;

public class DetectedRect {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public DetectedRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
