/*
 * Plays prompt sounds for liveness steps through one reused MediaPlayer. playRawResource resets
 * it, loads a raw resource and starts playback once asynchronous preparation finishes, while
 * playStepSound defers a step's sound until the current playback completes. getSoundResId maps a
 * detection type to its resource. After release the player is null, and playRawResource and stop
 * do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.solmero.android.ocr.facedetect.megvil.R;
import com.megvii.livenessdetection.Detector;

public class SoundPlayer {

        public MediaPlayer mediaPlayer;
        private Context context;

        public SoundPlayer(Context context) {
            this.context = context;
            mediaPlayer = new MediaPlayer();
        }

        public void release() {
            this.context = null;

            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();

                // Nulling the field is what the null checks in playRawResource and stop rely on.
                mediaPlayer = null;
            }
        }

        public void playRawResource(final int resId) {
            if (mediaPlayer != null) {
                // setDataSource is only allowed in the idle state, so a player that already played
                // must be reset first.
                mediaPlayer.reset();
                try {
                    final AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(resId);

                    mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    assetFileDescriptor.close();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });

                    // Preparation runs in the background and start happens in the listener above,
                    // so playback begins only after preparation ends.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    // Failures, including an unknown resource id, are printed, and the call ends
                    // without playing.
                    e.printStackTrace();
                }
            }
        }

        public void playStepSound(final Detector.DetectionType type) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playRawResource(getSoundResId(type));
                    // Clearing the listener makes the step sound play once; otherwise its own
                    // completion would trigger it again.
                    mediaPlayer.setOnCompletionListener(null);
                }
            });
        }

        public int getSoundResId(final Detector.DetectionType type) {
            // Types not listed, such as POS_PITCH_UP, return -1.
            int resId = -1;
            switch (type) {
                case POS_PITCH:
                    resId = R.raw.meglive_pitch_down;
                    break;
                case POS_YAW:
                case POS_YAW_LEFT:
                case POS_YAW_RIGHT:
                    resId = R.raw.meglive_yaw;
                    break;

                case MOUTH:
                    resId = R.raw.meglive_mouth_open;
                    break;
                case BLINK:
                    resId = R.raw.meglive_eye_blink;
                    break;

                default:
                    break;
            }

            return resId;
        }

        public void stop() {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        }

}
