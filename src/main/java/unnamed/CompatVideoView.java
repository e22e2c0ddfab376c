/*
 * A VideoView that records its position on pause so that resume can seek back and restart. On API
 * levels below 16 it also offers one retry for a specific playback error, handing the player a
 * file descriptor instead of a path.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;

public class CompatVideoView extends VideoView {

    public boolean paused;
    public int pausedPosition = 0;
    public Context context;
    /**
     * Set after the first retry attempt, whether or not it succeeds, and cleared by resume, so
     * handleError retries at most once between resumes.
     */
    private boolean fallbackUsed;

    public CompatVideoView(final Context context) {
        super(context);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void playPath(Context context, String videoPath) {
        this.context = context;
        setVideoPath(videoPath);
        start();
    }

    // Before API 16, retries once by feeding the file through a file descriptor.
    public boolean handleError(final MediaPlayer mp, final int what, final int extra, @NonNull String videoPath) {
        if (Build.VERSION.SDK_INT < 16 &&
                what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                && extra == -2147483648 && !fallbackUsed) {
            FileInputStream fileInputStream = null;
            try {
                // reset returns the player to its idle state, which setDataSource needs before it
                // accepts a new source.
                mp.reset();
                File video = new File(videoPath);
                fileInputStream = new FileInputStream(video);
                mp.setDataSource(fileInputStream.getFD());
                mp.prepareAsync();
                start();
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                // Runs in finally, so a thrown exception also uses up the single retry; the stream
                // is closed after setDataSource has taken its descriptor.
                fallbackUsed = true;
                IoUtils.closeQuietly(fileInputStream);
            }
        }
        return false;
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        pausedPosition = getCurrentPosition();
    }

    @Override
    public void start() {
        super.start();
        paused = false;
    }

    @Override
    public void resume() {
        fallbackUsed = false;
        if (paused) {
            seekTo(pausedPosition);
            start();
            paused = false;
        }
    }

}
