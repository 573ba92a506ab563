/*
 * Plays a list of MediaStore videos full screen, one at a time, with touch gestures, on-screen
 * controls and a stored resume position per video. onResume and the next/back paths start a
 * VideoLoadTask that finds the current id's path off the main thread and gives it to the
 * VideoView. The prepared listener then captures the MediaPlayer, picks a start position and plays
 * or pauses. While playing, progressUpdater polls the player, moves the seek bar and periodically
 * saves the position through DatabaseHelper. All callbacks run on the main thread through one
 * Handler and share fields such as currentPos, playing, locked and videoReady.
 */
package com.zenlavex.videocall.saxvideoplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.view.GestureDetectorCompat;

import com.bumptech.glide.Glide;

import database.DatabaseHelper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles taps and swipes itself through GestureDetector callbacks. onTouchEvent feeds the
 * detector only once videoReady is set, so gestures are ignored while a video loads.
 */
public class Activity_Player extends AppCompatActivity implements GestureDetector.OnGestureListener {

    public AudioManager audioManager;
    public SeekBar playerSeekBar, volumeBar, brightnessBar;
    public ImageView playButton, pauseButton, nextButton, backButton, lockButton, unlockButton, rotateButton, controlIndicator;
    public RelativeLayout backSkipLayout, nextSkipLayout, controlsLayout, volBrightLayout, tipLayout;
    public View darkCover;
    public TextView durationText, titleText, volBrightText;
    public DatabaseHelper historyHelper;
    public SharedPreferences prefs;
    public ProgressBar loadingBar;
    public Button gotItButton;
    /**
     * screenWidth splits taps and swipes into left and right halves. screenHeight is replaced by
     * the volume/brightness layout height after the first layout. gestureMode is 0 for vertical
     * swipes and 1 for horizontal ones, and is fixed at the start of each gesture.
     */
    public int screenWidth, screenHeight, gestureMode;
    public boolean portrait = true;
    /**
     * Holds the first horizontal direction of a scrub: 0 means not set yet, 1 means the finger
     * moved right and 2 means it moved left. It decides on which side the 100 px start threshold
     * is taken off in onScroll.
     */
    public int swipeState = 0;
    public Handler handler = new Handler();
    /**
     * Set only in onPrepared and cleared when a load finishes, so play, pause, skip and scrub do
     * nothing or fall back to 0 until the new video is prepared.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Length of the current video in ms. It is also the seek bar maximum and the seek value saved
     * on completion.
     */
    public int duration;
    /**
     * The wanted state, not the player's. It survives reloads so onPrepared can resume playing or
     * stay paused, and while it is false hideControls leaves the controls shown.
     */
    public boolean playing = true;
    /**
     * Cleared in onPreExecute and set in onPostExecute once a path is found; touch gestures are
     * ignored until then.
     */
    public boolean videoReady = false;
    /**
     * locked hides the controls and disables gestures and the back key. restoreSeek is set in
     * onPause so the next onPrepared seeks back to currentPos instead of to the stored history
     * position.
     */
    public boolean locked = false, restoreSeek;
    public float volumeStep; //for vertical
    public float brightnessPerPx; //for vertical
    public float msPerPixel; //for horizontal
    public float startVolume; //for vertical
    /**
     * Window brightness from 0 to 1, set from the brightness bar; right after onCreate reads the
     * setting, it briefly holds the raw 0–255 system value.
     */
    public float brightnessLevel;
    public float brightnessPercent; //for vertical
    /**
     * currentPos is the last known player position in ms, updated by progressUpdater, seeks and
     * the end of a scrub. It is the base for double-tap skips, scrubbing and restoring after
     * onPause. savedSeek holds the value read from table_video_time.
     */
    public int currentPos, savedSeek;
    public String videoTitle, videoPath;
    public GestureDetectorCompat gestureHelper;
    public VideoView videoView;
    public VideoLoadTask loadTask;
    public long videoId;
    /**
     * Columns read by VideoLoadTask; the DATA value is used as the path given to the VideoView.
     */
    public String projection[] = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DATA};
    public Uri videoUri;
    public int videoIndex; //index in the id list for current video
    /**
     * All video ids in play order. videoIndex points into this list and moves with next, back and
     * completion.
     */
    public ArrayList<Integer> videoIds;
    /**
     * Stores the full duration as this video's seek, so a later first open lands in the
     * last-10-seconds case and starts from 0. It then stops polling and loads the next video,
     * wrapping to the first after the last.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            //mark the last as watched if not already previously marked
            if (!historyHelper.updateVideoTime(videoId, duration)) {
                historyHelper.insertVideoTime(videoId, duration);
            }
            playerSeekBar.setProgress(duration);
            handler.removeCallbacks(progressUpdater);
            playNext();
            Log.d("commpp", "completed");
        }
    };
    /**
     * Runs each time the VideoView finishes preparing a newly set URI. It captures the
     * MediaPlayer, sizes the seek bar and picks a start position: currentPos after onPause, 0
     * after next, back or completion, and otherwise the position stored in table_video_time.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        public void onPrepared(MediaPlayer mp) {
            mediaPlayer = mp;
            duration = mediaPlayer.getDuration();
            mediaPlayer.seekTo(0);
            playerSeekBar.setMax(duration);

            // A resume takes priority over the history. skipping was set by playNext or the back
            // button, so a skipped-to video keeps the seek to 0 above and does not read its stored
            // position.
            if (restoreSeek) {
                mediaPlayer.seekTo(currentPos);
                restoreSeek = false;
            } else if (!skipping) {
                //check if need seek video,
                Cursor cursor = historyHelper.getReadableDatabase().rawQuery("select * from table_video_time WHERE video_id =?", new String[]{String.valueOf(videoId)});
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    savedSeek = cursor.getInt(cursor.getColumnIndex("seek"));
                }
                cursor.close();
                if (savedSeek != 0) {
                    // Saved positions within the last 10 s count as finished and restart from 0;
                    // any other saved position is resumed. For example, with duration 600000, a
                    // saved 595000 seeks to 0 and a saved 300000 seeks to 300000.
                    if (savedSeek >= (duration - 10000)) { //within the last 10 seconds, reset to beginning
                        mediaPlayer.seekTo(0);
                    } else {
                        mediaPlayer.seekTo(savedSeek);
                    }
                }
            }
            // skipping holds for the load that next or back started only.
            skipping = false;

            int currentPosition = mediaPlayer.getCurrentPosition();
            playerSeekBar.setProgress(currentPosition);

            durationText.setText(formatTime(mediaPlayer.getCurrentPosition()) + " / " + formatTime(duration)); //duration is same as mplayer.getduration
            titleText.setText(videoTitle);

            // Milliseconds of video per horizontal pixel, used for scrubbing. It uses integer
            // division, so 600000 ms over a 1080 px width gives 555. It keeps the width from
            // prepare time until the next video is prepared.
            msPerPixel = duration / screenWidth;

            if (playing) {
                //should be playing here
                play();
            } else {
                //should be paused here
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 0);

                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);

                // The player is started and then paused at once by pause(). pause() also removes
                // the progressUpdater posted above, shows the play button and keeps playing false.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                pause();
            }

        }
    };

    /**
     * While locked, the back key is ignored; otherwise it goes to the back dispatcher.
     */
    public void onBackPressed() {
        if (!locked) {
            new Handler().postDelayed(new Runnable() {

                public void run() {
                }
            }, 2000);
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Opens the player on the video at position of videoIds, with the extras onCreate expects.
     */
    public static void play(Activity activity, int position, ArrayList<Integer> videoIds) {
        Intent intent = new Intent(activity, Activity_Player.class);
        intent.putExtra("video", position);
        intent.putIntegerArrayListExtra("array", videoIds);
        activity.startActivity(intent);
    }

    /**
     * Wires up the views, preferences, database helper and all listeners. Loading itself starts in
     * onResume. If the index is outside the id list, it shows a toast and finishes before the
     * player listeners are set.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_player);

        //hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //start in portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        historyHelper = new DatabaseHelper(this);

        prefs = getSharedPreferences("sharedPrefs", MODE_PRIVATE);

        // Expects the "video" and "array" extras that the static play() puts in; getExtras() is
        // dereferenced directly.
        videoIndex = getIntent().getExtras().getInt("video");
        videoIds = getIntent().getIntegerArrayListExtra("array");

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        videoView = findViewById(R.id.videoView);
        gestureHelper = new GestureDetectorCompat(this, this);

        loadingBar = findViewById(R.id.progressBar_loadingVideo);

        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        nextButton = findViewById(R.id.btn_next);
        backButton = findViewById(R.id.btn_back);
        lockButton = findViewById(R.id.btn_lock);
        unlockButton = findViewById(R.id.btn_unlock);
        rotateButton = findViewById(R.id.btn_rotate);
        backSkipLayout = findViewById(R.id.rellay_backskip);
        nextSkipLayout = findViewById(R.id.rellay_nextskip);
        darkCover = findViewById(R.id.view_darkCover);
        backSkipLayout.setVisibility(View.INVISIBLE);
        nextSkipLayout.setVisibility(View.INVISIBLE);
        darkCover.setVisibility(View.INVISIBLE);
        controlsLayout = findViewById(R.id.relativeLayout_controls);
        volBrightLayout = findViewById(R.id.rellay_volbright);

        tipLayout = findViewById(R.id.rellay_tip);

        Glide.with(this)
                .load(R.drawable.img_tip)
                .into(findViewById(R.id.imgViewTip));

        // The tip overlay shows until the got-it button stores firstTipDone. Rotating to landscape
        // also hides it for this session.
        if (prefs.getBoolean("firstTipDone", false)) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }

        playerSeekBar = findViewById(R.id.seekBar_player);
        brightnessBar = findViewById(R.id.seekBar_brightness);
        volumeBar = findViewById(R.id.seekBar_volume);
        controlIndicator = findViewById(R.id.imgView_controlIndicator);
        volBrightText = findViewById(R.id.tv_volbrightper);

        gotItButton = findViewById(R.id.btn_gotit);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("firstTipDone", true);
                // commit writes synchronously, so the flag is stored before the overlay is hidden.
                editor.commit();
                tipLayout.setVisibility(View.GONE);
            }
        });

        durationText = findViewById(R.id.tv_duration);
        titleText = findViewById(R.id.tv_title);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Uses the height of the volume/brightness area as the swipe range. A full-height swipe
        // changes the volume by the stream maximum and the brightness by 100 percent; for example,
        // a max volume of 15 over 1500 px gives 0.01 per pixel. The listener removes itself, so
        // later rotations do not recompute these steps.
        volBrightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenHeight = volBrightLayout.getHeight(); //for vertical
                volumeStep = Float.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / screenHeight;
                brightnessPerPx = Float.valueOf(100) / screenHeight;
                // REMOVE LISTENER ONCE WE GET HEIGHT
                volBrightLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.d("volumee", "volProgress " + volumeStep);
            }
        });

        if (videoIds.size() <= videoIndex) { //requested index is outside the id list
            Toast.makeText(this, "Sorry, something went wrong.\nIf you think it's a bug, please email me what happened.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        videoId = videoIds.get(videoIndex);

        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                play();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playNext();
            }
        });

        // Goes back only when a previous video exists. It cancels the running load, so only the
        // newest load reaches onPostExecute, because a cancelled AsyncTask skips it.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                skipping = true;
                if (videoIndex > 0) {
                    handler.removeCallbacks(progressUpdater);
                    videoId = videoIds.get(--videoIndex);

                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new VideoLoadTask();
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
            }
        });

        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the user lets go of the bar. It stops polling, pauses the player,
            // seeks to the bar value and restarts only if playing is true. When paused, polling
            // stays off, so the time text is set here.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekPosition = playerSeekBar.getProgress();
                Log.d("loggsda", "changed");
                handler.removeCallbacks(progressUpdater);
                currentPos = seekPosition;
                if (mediaPlayer != null) {

                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    } catch (IllegalStateException e) {
                    }
                    mediaPlayer.seekTo(seekPosition);
                    durationText.setText(formatTime(mediaPlayer.getCurrentPosition()) + " / " + formatTime(duration)); //duration is same as mplayer.getduration
                    if (playing) {
                        play();
                    }
                }
            }
        });

        // One bar step is one music stream volume index, from 0 to the stream maximum.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any change, whether dragged by hand or set by changeVolume, sets the music
                // stream volume directly; flag 0 shows no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brightnessBar.setMax(100);

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar progress 0–100 becomes window brightness 0.0–1.0, so 40 gives 0.4. This
                // affects this window only.
                brightnessLevel = (float) progress / 100;
                WindowManager.LayoutParams layout = getWindow().getAttributes();
                layout.screenBrightness = brightnessLevel;
                getWindow().setAttributes(layout);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a drag of the bar itself writes the system setting, scaled to 0–255, so 0.4
                // gives 102. Gesture changes set the bar in code and never reach this callback.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (brightnessLevel * 255));
            }
        });

        // Reads the 0–255 system brightness, or 0 if it is missing, as a percent: 128 gives about
        // 50.2, shown as 50. When this changes the bar's value, onProgressChanged also applies it
        // to the window.
        brightnessLevel = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessPercent = (brightnessLevel / 255) * 100;
        brightnessBar.setProgress((int) brightnessPercent);

        // Hides the controls and shows only the unlock button; while locked, taps toggle that
        // button in onTouchEvent.
        lockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!locked) {
                    locked = true;
                    unlockButton.setVisibility(View.GONE);
                    unlockButton.setVisibility(View.VISIBLE);
                    controlsLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Restores the controls and schedules them to hide after 3 s.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (locked) {
                    locked = false;
                    unlockButton.setVisibility(View.INVISIBLE);
                    controlsLayout.setVisibility(View.GONE);
                    controlsLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideControls);
                    handler.postDelayed(hideControls, 3000); //hide after 3 seconds
                }
            }
        });

        // Toggles between sensor landscape and fixed portrait; portrait tracks the requested
        // orientation.
        rotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (portrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    portrait = false;
                    tipLayout.setVisibility(View.GONE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    portrait = true;
                }
            }
        });
    }

    /**
     * Feeds the detector first, so onScroll and onSingleTapUp run before the handling below. On
     * down, the current stream volume becomes the base for vertical volume swipes. On up after a
     * swipe, it hides the indicators, resets gesture state, takes the brightness bar value as the
     * next brightness base and resumes playback if it is wanted.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (videoReady) {
            this.gestureHelper.onTouchEvent(event); //to make listeners in list below active and registered
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!locked) {
                    swipeState = 0;
                    Log.d("gesturee", "gesturreeeDown");
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeBar.setProgress((int) startVolume);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // While locked, each tap toggles the unlock button; once shown, it hides again
                // after 3 s.
                if (locked) { //show box to unlock only if locked
                    if (unlockButton.getVisibility() == View.VISIBLE) {
                        handler.removeCallbacks(hideControls);
                        unlockButton.setVisibility(View.INVISIBLE);
                    } else {
                        unlockButton.setVisibility(View.GONE);
                        unlockButton.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideControls);
                        handler.postDelayed(hideControls, 3000); //hide after 3 seconds
                    }
                }
                if (gestureMoved) {
                    //if gesture moved, if not locked show controls again
                    if (!locked) {
                        controlsLayout.setVisibility(View.GONE);
                        controlsLayout.setVisibility(View.VISIBLE);

                        final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
                        rootView.invalidate(); //this will refresh the view so it refreshes the prgogressbar

                        brightnessBar.setVisibility(View.GONE);
                        volumeBar.setVisibility(View.GONE);
                        volBrightText.setVisibility(View.INVISIBLE);
                        controlIndicator.setVisibility(View.INVISIBLE);
                        swipeState = 0;
                        brightnessPercent = brightnessBar.getProgress();
                        gestureStarted = false;
                        if (mediaPlayer != null) {
                            try {
                                // Takes the position the scrub reached, so later skips and scrubs
                                // start from it.
                                currentPos = mediaPlayer.getCurrentPosition();
                                playerSeekBar.setProgress(currentPos);
                            } catch (Exception e) {
                            }
                        }
                        if (playing) {
                            play();
                        }
                    }
                    handler.removeCallbacks(hideControls);
                    handler.postDelayed(hideControls, 3000); //hide after 3 seconds
                    gestureMoved = false;
                }
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Does nothing until a player is prepared. It restarts the polling loop at once, swaps to the
     * pause button, starts the player if it is not already playing and schedules the controls to
     * hide after 3 s.
     */
    public void play() {
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressUpdater);

            handler.postDelayed(progressUpdater, 0);

            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);

            if (mediaPlayer != null) {
                try {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                } catch (IllegalStateException e) {
                    Toast.makeText(this, "Video has not been initialized.", Toast.LENGTH_SHORT).show();
                }
            }

            playing = true;

            handler.removeCallbacks(hideControls);
            handler.postDelayed(hideControls, 3000); //hide after 3 seconds
        }
    }

    /**
     * Stops polling, pauses the player and swaps to the play button. Setting playing false also
     * makes hideControls leave the controls shown.
     */
    public void pause() {
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressUpdater);

            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
            }

            playButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);

            playing = false;
        }

    }

    /**
     * Set by next, back and completion so the following onPrepared starts the new video at 0
     * instead of its stored position; onPrepared clears it.
     */
    public boolean skipping = false;

    /**
     * Advances to the next id, or wraps to index 0 after the last; with 3 ids at index 2, the next
     * index is 0. It cancels any load in progress so only the newest one reaches onPostExecute.
     */
    public void playNext() {
        skipping = true;
        if (videoIndex < (videoIds.size() - 1)) {//next one
            handler.removeCallbacks(progressUpdater);
            videoId = videoIds.get(++videoIndex);
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new VideoLoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {//restart play
            handler.removeCallbacks(progressUpdater);
            videoIndex = 0;
            videoId = videoIds.get(0);
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new VideoLoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Counts taps inside the 200 ms window opened by the first tap; the second tap in it counts as
     * a double tap.
     */
    public int tapCount = 0;
    /**
     * Ends the 350 ms skip flash: hides both skip overlays and the dark cover, shows the controls
     * and schedules them to hide.
     */
    public Runnable hideSkipOverlay = new Runnable() {
        @Override
        public void run() {
            backSkipLayout.setVisibility(View.INVISIBLE);
            nextSkipLayout.setVisibility(View.INVISIBLE);
            darkCover.setVisibility(View.INVISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControls);
            handler.postDelayed(hideControls, 3000); //hide after 3 seconds
        }
    };

    /**
     * Moves 10 s back for 0 and 10 s forward for any other value, starting from currentPos. It
     * always ends playing, because pause() and then play() leave playing true. The bar is clamped
     * to 0..duration; at 5000 ms, a back skip asks for -5000 and the bar shows 0.
     */
    public void skip(int skip) {
        if (controlsLayout.getVisibility() == View.VISIBLE) {
            controlsLayout.setVisibility(View.INVISIBLE);
        }

        pause();

        int pos = 0;
        if (skip == 0) {
            pos = currentPos - 10000;
            backSkipLayout.setVisibility(View.VISIBLE);
            nextSkipLayout.setVisibility(View.INVISIBLE);
        } else {
            pos = currentPos + 10000;
            nextSkipLayout.setVisibility(View.VISIBLE);
            backSkipLayout.setVisibility(View.INVISIBLE);
        }
        darkCover.setVisibility(View.VISIBLE);

        handler.removeCallbacks(hideSkipOverlay);
        handler.postDelayed(hideSkipOverlay, 350); //hide after 350 ms

        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
            if (pos > 0) {
                if (pos >= mediaPlayer.getDuration()) {
                    updateProgress(mediaPlayer.getDuration());
                } else {
                    updateProgress(pos);
                }
            } else {
                updateProgress(0);
            }
        } else {
            updateProgress(0);
        }

        play();
    }

    /**
     * Closes the double-tap window opened by the first tap.
     */
    public Runnable resetTapCount = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;
        }
    };

    /**
     * Re-posts itself every 5 ms while the position is below the duration, moving the seek bar and
     * currentPos; once the end is reached it stops re-posting. On every 451st run it stores the
     * position in table_video_time, updating first and inserting if no row was updated. Positions
     * up to 60 s are stored as 0.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null) {
                    currentPos = mediaPlayer.getCurrentPosition();
                    if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) {
                        updateProgress(mediaPlayer.getCurrentPosition());
                        handler.removeCallbacks(progressUpdater);
                        handler.postDelayed(progressUpdater, 5);
                        saveCounter++;
                        if (saveCounter > 450) {
                            if (currentPos > 60000) { //if longer than 60 seconds, else reset to 0
                                //update the saved time, add the id if it does not exist yet
                                if (!historyHelper.updateVideoTime(videoId, currentPos)) {
                                    historyHelper.insertVideoTime(videoId, currentPos);
                                }
                                Log.d("saveedd", "saved brp");
                            } else {
                                if (!historyHelper.updateVideoTime(videoId, 0)) {
                                    historyHelper.insertVideoTime(videoId, 0);
                                }
                            }
                            saveCounter = 0;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Hides the controls only while playing, so a paused video keeps them. The unlock button is
     * always hidden.
     */
    public Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                controlsLayout.setVisibility(View.INVISIBLE);
            }
            unlockButton.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Number of progressUpdater runs since the last save to history.
     */
    public int saveCounter = 0;

    /**
     * Posts through the seek bar, so the bar and the time text are always updated on the main
     * thread. The total comes from the duration field set in onPrepared.
     */
    public void updateProgress(final int progress) {
        playerSeekBar.post(new Runnable() {
            @Override
            public void run() {
                playerSeekBar.setProgress(progress);
                durationText.setText(formatTime(progress) + " / " + formatTime(duration)); //duration is same as mplayer.getduration
            }
        });
        Log.d("flinggg", "progressss " + progress);
    }

    /**
     * Volume follows the vertical distance from the first touch point, starting from the stream
     * volume read at ACTION_DOWN. With volumeStep 0.01, a 300 px upward swipe from 5 gives 8. The
     * bar's max clamps the result and its listener applies it.
     */
    public void changeVolume(float yDistance) {
        float finalValue = startVolume + (volumeStep * yDistance);
        volumeBar.setProgress((int) finalValue);
        volBrightText.setText(volumeBar.getProgress() + "");
        Log.d("gesturee", "gesturreeeMoveVolume " + (volumeStep * yDistance) + " " + volumeStep + " " + screenHeight);
    } //changes volume depending on change in y

    /**
     * Refreshes the screen size used for the left/right halves. volumeStep, brightnessPerPx and
     * msPerPixel keep their earlier values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Cancels a pending load so its onPostExecute does not run after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Removes every posted runnable while the activity is in the background. restoreSeek makes the
     * reload started by onResume return to currentPos.
     */
    @Override
    public void onPause() {
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(hideControls);
        handler.removeCallbacks(resetTapCount);
        handler.removeCallbacks(hideSkipOverlay);
        restoreSeek = true;
        super.onPause();
    }

    /**
     * Every resume, including the first after onCreate, starts a fresh load of the current
     * videoId, which sets the VideoView's URI again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new VideoLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * gestureStarted fixes the gesture's direction until ACTION_UP. gestureMoved tells ACTION_UP
     * that a swipe happened, so controls and playback must be restored.
     */
    public boolean gestureStarted = false;
    public boolean gestureMoved = false;

    @Override
    public boolean onDown(MotionEvent e) {
        //when ACTION_DOWN is detected by the detector, this will be executed before onTouchEvent
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("flinggg", "flinged");//e1 is start point, e2 is end point
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * distX and distY are measured from the gesture's first point and are positive when the finger
     * moves left or up. A gesture starts once one axis passes 100 px, and the larger axis picks
     * its kind. Vertical swipes change brightness on the left half and volume on the right;
     * horizontal swipes scrub. Always returns true.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //use e1 and e2 to detect which direction the gesture goes
        if (e1 != null && e2 != null) {
            if (videoReady) {
                if (!locked) {
                    int distX = (int) (e1.getX() - e2.getX()); //contaiuous, resets after moving back and forth
                    int distY = (int) (e1.getY() - e2.getY()); //contaiuous, resets after moving back and forth

                    if (Math.abs(distY) > Math.abs(distX)) {
                        if (Math.abs(distY) > 100) {
                            Log.d("directioon", "vertical " + e2.getY());
                            if (!gestureStarted) {
                                gestureStarted = true;
                                gestureMode = 0; //for vertical
                            }
                        }
                    } else if (Math.abs(distX) > 100) {
                        //horizontal
                        if (!gestureStarted) {
                            gestureStarted = true;
                            gestureMode = 1; //for horizontal
                        }
                    }

                    if (gestureStarted) {
                        gestureMoved = true;
                        if (gestureMode == 0) {
                            //vertical
                            if (controlsLayout.getVisibility() == View.VISIBLE) {
                                controlsLayout.setVisibility(View.INVISIBLE);
                            }

                            // The half is chosen by where the finger first touched, not where it
                            // is now.
                            int middle = screenWidth / 2;

                            if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                                if (e1.getX() <= middle) { //if first point where user put finger on be on the left, change brightness
                                    Log.d("directioon", "vertical BRIGHTNESS");
                                    brightnessBar.setVisibility(View.GONE);
                                    brightnessBar.setVisibility(View.GONE);
                                    volumeBar.setVisibility(View.GONE);
                                    volBrightText.setVisibility(View.GONE);
                                    volBrightText.setVisibility(View.VISIBLE);
                                    controlIndicator.setVisibility(View.GONE);
                                    controlIndicator.setVisibility(View.VISIBLE);
                                    controlIndicator.setImageResource(R.drawable.brightness);
                                    changeBrightness(distY);
                                } else {
                                    Log.d("directioon", "vertical VOLUME");
                                    brightnessBar.setVisibility(View.GONE);
                                    volumeBar.setVisibility(View.GONE);
                                    volumeBar.setVisibility(View.GONE);
                                    volBrightText.setVisibility(View.GONE);
                                    volBrightText.setVisibility(View.VISIBLE);
                                    controlIndicator.setVisibility(View.VISIBLE);
                                    controlIndicator.setImageResource(R.drawable.ic_volume);
                                    changeVolume(distY);
                                }
                            }
                        } else {
                            //horizontal
                            if (controlsLayout.getVisibility() == View.INVISIBLE) {
                                controlsLayout.setVisibility(View.GONE);
                                controlsLayout.setVisibility(View.VISIBLE);
                            }

                            // Each move pauses the player and polling; ACTION_UP restarts them.
                            if (mediaPlayer != null) {
                                handler.removeCallbacks(progressUpdater);//kill it!
                                try {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                    }
                                } catch (Exception e) {

                                }
                            }

                            // The 100 px start threshold is taken off on the side of the first
                            // direction and kept on reversal, so the seek stays continuous. With
                            // msPerPixel 555, a rightward swipe of 300 px passes -200 and seeks
                            // 111 s past currentPos.
                            if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                                if (distX < 0) {
                                    switch (swipeState) {
                                        case 0:
                                            swipeState = 1;
                                            scrubSeek(distX + 100);
                                            break;
                                        case 1:
                                            scrubSeek(distX + 100);
                                            break;
                                        case 2://swipe reversal
                                            scrubSeek(distX - 100);
                                            break;
                                    }
                                } else {
                                    switch (swipeState) {
                                        case 0:
                                            swipeState = 2;
                                            scrubSeek(distX - 100);
                                            break;
                                        case 1://swipe reversal
                                            scrubSeek(distX + 100);
                                            break;
                                        case 2:
                                            scrubSeek(distX - 100);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public void onShowPress(MotionEvent e) {
    }

    /**
     * A single tap toggles the controls. The second tap within 200 ms of the first skips 10 s back
     * on the left half of the screen or forward on the right.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        if (videoReady) {
            if (!locked) {
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    controlsLayout.setVisibility(View.INVISIBLE);
                } else {
                    controlsLayout.setVisibility(View.GONE);
                    controlsLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideControls);
                    handler.postDelayed(hideControls, 3000); //hide after 3 seconds
                }

                if (tapCount == 0) {
                    handler.removeCallbacks(resetTapCount);
                    handler.postDelayed(resetTapCount, 200); //reset the tap count after 200 ms
                }
                tapCount++;
                if (tapCount == 2) {
                    if (e.getX() <= screenWidth / 2) {
                        skip(0);
                    } else {
                        skip(1);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Works like changeVolume, but starts from brightnessPercent, the bar value after the last
     * swipe. With 0.1 per pixel, 200 px up from 50 gives 70; the bar's listener turns this into
     * window brightness.
     */
    public void changeBrightness(float yDistance) {
        float finalValue = brightnessPercent + (brightnessPerPx * yDistance);
        brightnessBar.setProgress((int) finalValue);
        volBrightText.setText(brightnessBar.getProgress() + "");
        Log.d("gesturee", "gesturreeeMoveBrightness " + (brightnessPerPx * yDistance) + " " + brightnessPercent + " " + screenHeight);
    } //change based on change in y

    /**
     * Seeks to currentPos minus msPerPixel times xDistance, so a negative distance (finger moved
     * right) seeks forward. Polling is stopped during a scrub, so currentPos does not advance and
     * each move seeks from the gesture's start position. The bar is clamped to 0..duration.
     */
    public void scrubSeek(float xDistance) {
        float finalTime = currentPos + (msPerPixel * -xDistance);
        int interval = (int) finalTime;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(interval);
                if (interval <= 0) {
                    updateProgress(0);
                } else {
                    if (interval >= mediaPlayer.getDuration()) {
                        updateProgress(mediaPlayer.getDuration()); //updates seeker progress
                    } else {
                        updateProgress(interval);
                    }
                }
            } catch (IllegalStateException e) {
                Toast.makeText(this, "Video has not been initialized.", Toast.LENGTH_SHORT).show();
            }
        } else {
            updateProgress(0);
        }
    } //FFWD RWD based on finger swipe x

    /**
     * Formats milliseconds as hh:mm:ss with hours wrapping at 24, so 3725000 gives 01:02:05.
     */
    public String formatTime(int millis) {
        int hours = (millis / (1000 * 60 * 60)) % 24;
        int minutes = (millis / (1000 * 60)) % 60;
        int seconds = (millis / 1000) % 60;

        return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    } //format ms

    /**
     * Looks up the title and path of videoId off the main thread. On the main thread it then sets
     * the URI and records the video in history. Results pass between the two through the
     * videoTitle and videoPath fields.
     */
    public class VideoLoadTask extends AsyncTask<String, Void, Object> {
        public Object doInBackground(String... params) {
            String status = "Executed";
            ContentResolver resolver = getContentResolver();
            // Selects only the row whose _ID equals videoId; the id is written straight into the
            // selection text.
            Cursor videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Video.Media._ID + " = " + videoId,
                    null, null);
            if (videoCursor != null && videoCursor.getCount() != 0) {//videoCursor can be null, count can be 0
                videoCursor.moveToFirst();
                videoTitle = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                videoPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                Log.d("resultttt", "hello doing");
            } else {
                status = "Failed";
            }
            if (videoCursor != null) {
                videoCursor.close();
            }
            return status;
        }

        public void onPostExecute(Object result) {
            Log.d("resultttt", "hello done");
            // On "Failed", nothing here runs, so the loading bar from onPreExecute stays visible
            // and gestures stay off.
            if (result.equals("Executed")) {
                if (videoPath != null) {
                    videoReady = true;
                    loadingBar.setVisibility(View.GONE);
                    if (!locked) {
                        controlsLayout.setVisibility(View.GONE);
                        controlsLayout.setVisibility(View.VISIBLE);

                        handler.removeCallbacks(hideControls);
                        handler.postDelayed(hideControls, 3000); //hide after 3 seconds
                    }
                    videoUri = Uri.parse(videoPath);
                    // Cleared so play, pause and scrub ignore the old player until onPrepared
                    // delivers the new one.
                    mediaPlayer = null;
                    videoView.setVideoURI(videoUri);
                    videoView.requestFocus();

                    //check if same item already exists in the hidden database
                    boolean alreadyExists = true;
                    // Videos with a row in table_hidden are not written to history.
                    Cursor checkCursor = historyHelper.getReadableDatabase().rawQuery("select * from table_hidden WHERE video_id =?", new String[]{String.valueOf(videoId)});
                    if (checkCursor.getCount() == 0) {
                        //does not exist in the database
                        alreadyExists = false;
                    }
                    checkCursor.close();
                    if (!alreadyExists) {
                        //for history table, insert id and date, update the row if inserting fails
                        Calendar calendar = Calendar.getInstance();

                        SQLiteDatabase database = historyHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("video_id", videoId);
                        values.put("title", videoTitle);
                        values.put("thumb", videoPath);
                        values.put("date", String.valueOf(calendar.getTimeInMillis()));
                        // When insert returns -1, the row for this video_id is updated with the
                        // new title, path and time instead.
                        if (database.insert("table_history", null, values) == -1) {
                            database.update("table_history", values, "video_id = ?", new String[]{String.valueOf(videoId)});
                        }
                    }
                }
            }
        }

        /**
         * Shows the loading bar, turns gestures off and hides the controls before the lookup
         * starts.
         */
        public void onPreExecute() {
            loadingBar.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            videoReady = false;
            handler.removeCallbacks(hideControls);
            controlsLayout.setVisibility(View.INVISIBLE);
        }

        public void onProgressUpdate(Void... values) {

        }
    }
}
