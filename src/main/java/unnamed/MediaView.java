/*
 * Shows an ad's media in a ViewSwitcher: child 0 is an ImageView filled by ImageLoaderHolder.
 * Child 1 is a VideoView, used only when the info is a VideoAdInfo whose URL maps to a file that
 * FileUtils2 reports as existing. While a video plays, a Runnable on a Handler polls position and
 * duration every 200 ms, and checkMilestone reports quarter marks through TrackingUtils.
 * Visibility changes pause and resume playback and polling together, and detaching stops the
 * polling.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

public class MediaView extends RelativeLayout {

    private static final String TAG = "PSMEDIAVIEW";
    private AdMediaInfo mediaInfo;

    private ImageView imageView;
    private VideoView videoView;
    private ViewSwitcher switcher;
    private String videoPath;

    private Handler handler = new Handler();
    private Runnable progressTask;
    /**
     * Fractions of the duration, reported as steps 0 to 4; the array index is the value passed to
     * TrackingUtils.reportProgress.
     */
    private static final float[] PROGRESS_STEPS = {0.0f, 0.25f, 0.5f, 0.75f, 1.0f};
    private int savedPosition;
    /**
     * Index of the next step that may be reported; checkMilestone scans only from here, so no step
     * is reported twice.
     */
    private int reportedStep;
    /**
     * Set by the completion listener and cleared in startVideo; keeps onVisibilityChanged from
     * restarting a finished video.
     */
    private boolean completed;

    public MediaView(@NonNull final Context context) {
        this(context, null);
    }

    public MediaView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        videoView = new VideoView(context);
        switcher = new ViewSwitcher(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        switcher.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        switcher.addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(switcher, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        // Polls the playback position every 200 ms while the video plays.
        progressTask = new Runnable() {
            @Override
            public void run() {
                // Reposts before doing its work, so the loop runs until
                // removeCallbacks(progressTask); each post site removes first, so only one loop is
                // queued.
                handler.postDelayed(this, 200);
                if (videoView != null) {
                    final int currentPosition = videoView.getCurrentPosition();
                    final int duration = videoView.getDuration();
                    updateProgress(currentPosition, duration);
                }
            }
        };
    }

    private void updateProgress(final int currentPosition, final int duration) {
        AdLog.logVerbose("PSMEDIAVIEW", "progress :" + currentPosition + "/" + duration);
        // The float multiply avoids integer division; with a duration of 0 the result is NaN or
        // infinity, which is near no step, so nothing is reported.
        checkMilestone(currentPosition * 1f / duration);
    }

    public void setMediaInfo(final AdMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        refreshMedia();
        Log.d(TAG, "setMediaInfo: ");
    }

    private void refreshMedia() {
        if (mediaInfo != null && switcher != null) {
            if (mediaInfo instanceof AdData2.AdInfo.VideoAdInfo) {
                AdData2.AdInfo.VideoAdInfo videoModel = (AdData2.AdInfo.VideoAdInfo) mediaInfo;
                final String imageUrl = videoModel.getImageUrl();
                // prepareVideo also sets videoPath, which startVideo reads, so it must run first.
                final boolean prepared = prepareVideo(videoModel.getVideoUrl());
                if (prepared) {
                    switcher.setDisplayedChild(1);
                    VideoCache.getInstance().remove(VideoCache.Key.KEY_VIDEO_MODEL.getValue());
                    startVideo();
                } else {
                    switcher.setDisplayedChild(0);
                    ImageLoaderHolder.display(imageView, imageUrl);
                }
            } else {
                String imageUrl = mediaInfo.getImageUrl();
                switcher.setDisplayedChild(0);
                ImageLoaderHolder.display(imageView, imageUrl);
            }
        }
    }

    private void startVideo() {
        if (videoView == null) {
            return;
        }
        // Listeners are installed before setVideoPath and start so that no prepare, completion or
        // error callback is missed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
                AdLog.logVerbose(TAG, "onPrepared");
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                completed = true;
                handler.removeCallbacks(progressTask);
                AdLog.logVerbose(TAG, "OnCompletion");
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                AdLog.logVerbose(TAG, "onError");
                handler.removeCallbacks(progressTask);
                return false;
            }
        });
        completed = false;
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (videoView == null) {
            return;
        }
        if (visibility == VISIBLE) {
            // Resumes only a video ad that is neither playing nor finished, seeking to the
            // position saved when the view was last hidden (0 before any hide).
            if (!videoView.isPlaying() && !completed) {
                if (mediaInfo instanceof AdData2.AdInfo.VideoAdInfo) {
                    videoView.seekTo(savedPosition);
                    handler.removeCallbacks(progressTask);
                    handler.post(progressTask);
                    videoView.start();
                }
            }
        } else {
            // The position is read before pause so that a later return to VISIBLE can seek back to
            // it.
            savedPosition = videoView.getCurrentPosition();
            handler.removeCallbacks(progressTask);
            videoView.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling so the queued Runnable no longer runs for a detached view.
        handler.removeCallbacks(progressTask);
    }

    private boolean prepareVideo(String url) {
        boolean prepared = false;
        if (TextUtils.isEmpty(url)) {
            prepared = false;
        } else {
            videoPath = FileUtils2.getVideoPath(getContext(), url);
            if (FileUtils2.exists(videoPath)) {
                prepared = true;
            } else {
                prepared = false;
            }
        }
        return prepared;
    }

    // Reports the first not yet reported quarter mark the playback is close to.
    private void checkMilestone(final float percent) {
        // Example with a 30 000 ms video: at 7 400 ms the percent is about 0.247, which is within
        // 0.02 of 0.25, so step 1 is reported and reportedStep becomes 2. Step 0 fires only below
        // 600 ms, and once passed over it is never reported. Each window spans 4 percent of the
        // duration, so a step is caught only if some 200 ms poll lands inside it.
        for (int i = reportedStep; i < PROGRESS_STEPS.length; i++) {
            if (isNear(percent, PROGRESS_STEPS[i])) {
                if (mediaInfo instanceof AdData2.AdInfo.VideoAdInfo) {
                    TrackingUtils.reportProgress(getContext(), (AdData2.AdInfo.VideoAdInfo) mediaInfo, i);
                    Log.d(TAG, "reportProgress: " + i);
                    // Advances only for video ads; for any other info the loop still stops at the
                    // matching step but records nothing.
                    reportedStep = i + 1;
                }
                break;
            }
        }
    }

    private boolean isNear(float per, float target) {
        return Math.abs(per - target) < 0.02f;
    }
}
