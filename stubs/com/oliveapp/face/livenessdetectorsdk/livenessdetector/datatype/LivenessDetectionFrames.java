// Stand-in for the Oliveapp liveness SDK's result frames (LivenessDetectionFrames): the
// verification package, the picture that passed (JPEG).
package com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype;

public class LivenessDetectionFrames {
    public byte[] verificationPackageFull;

    public LivenessDetectionFrames(byte[] verificationPackageFull) {
        this.verificationPackageFull = verificationPackageFull;
    }
}
