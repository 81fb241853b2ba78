/*
 * Full-screen translucent overlay that starts recording from the microphone as soon as it is built
 * and turns loudness into bubble animations. A worker thread reads 16-bit PCM at 8000 Hz, converts
 * each buffer to a decibel value and posts it to ShowVolumeHandler on the constructing thread. The
 * handler keeps the highest reading in lastFen and runs showAnim for readings above 60 or
 * showOKAnim for readings above 77. A delayed OVER_TIME message ends the session after 8 seconds.
 * Capture ends only when stopRecording clears the loop flag, after which the worker itself stops
 * and releases the recorder.
 */
package com.sylator.android.paopao.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.PaoTimeUtil;
import com.sylator.android.paopao.utils.ScreenBean;
import com.sylator.android.paopao.utils.ScreenUtils;

import java.io.File;

/**
 * 催泡泡控件
 */
@SuppressLint("NewApi")
public class CuiPaoPaoAnimView extends RelativeLayout implements View.OnClickListener {
  public static final String TAG  = "RecordButton";

  public static final int    MAX_TIME              = 60;                        // 最长录音时间，单位秒

  /**
   * Delay after construction at which OVER_TIME is delivered; the session ends then whatever the
   * readings were.
   */
  private static final int MAX_INTERVAL_TIME  = 8000;                              // 最长录音间隔时间，单位毫秒，超过此时间，录音结束
  /**
   * Capture rate passed both to getMinBufferSize and to the AudioRecord constructor, so the buffer
   * size matches the recorder.
   */
  static final int         SAMPLE_RATE_IN_HZ  = 8000;

  /**
   * Decibel threshold for the hop animation: readings at or below it are ignored and never raise
   * lastFen.
   */
  static final int         CENTER_FENBEI      = 60;
  /**
   * Decibel threshold for success: a reading above it runs showOKAnim, and once lastFen is above
   * it the next reading stops capture instead of animating.
   */
  static final int         MAX_FENBEI         = 77;
  /**
   * Message codes for ShowVolumeHandler: CANCEL_CHUI stops capture, SHEN_YING carries a decibel
   * reading as a String, and OVER_TIME ends the session.
   */
  public static final int  CANCEL_CHUI        = 20002;
  public static final int  SHEN_YING          = 20003;
  public static final int  OVER_TIME          = 20004;

  /**
   * Created in init on the constructing thread, so handleMessage and every animation it starts run
   * on that thread, not on the worker.
   */
  private Handler          volumeHandler;
  private OnFinishedRecordListener finishedListener;

  public interface OnFinishedRecordListener {
    public void onFinishedRecord(String audioPath, int second);
  }

  private String         mFileName  = null;
  /**
   * Minimum buffer size from AudioRecord.getMinBufferSize; it stays 0 in the layout editor because
   * init skips the query there.
   */
  int                    BUFFER_SIZE;
  private long           startTime;                                            // 开始录音时间
  /**
   * Loop flag for the worker thread; it is cleared on the UI thread and read by the worker, hence
   * volatile.
   */
  volatile boolean       isGetVoiceRun;
  public boolean         isUpMove   = false;
  private  AudioRecord mAudioRecord;

  /**
   * Monitor the worker waits on for up to 200 ms between reads; stopRecording notifies it so the
   * loop sees the cleared flag without waiting out the full pause.
   */
  Object mLock;

  /**
   * Highest decibel reading accepted so far; it starts at 0 and never decreases, because the
   * handler drops lower readings.
   */
  double                 lastFen;

  boolean                isStartAnim = false;

  public CuiPaoPaoAnimView(Context context) {
    super(context);
    initView();
  }

  public CuiPaoPaoAnimView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * The context must be an Activity, since it is cast for ScreenUtils.initScreen. The bubble is
   * added with default params, starts hidden, and is made 120 dp square at the bottom by editing
   * the params object that addView attached.
   */
  private void initView() {
    paopao = new ImageView(getContext());
    this.addView(paopao);
    setPaoPao();
    ScreenUtils.initScreen((Activity) getContext());
    paopao.setVisibility(View.INVISIBLE);
    LayoutParams param = (LayoutParams) paopao.getLayoutParams();
    param.width = DensityUtil.dip2px(getContext(), 120);
    param.height = DensityUtil.dip2px(getContext(), 120);
    param.addRule(ALIGN_PARENT_BOTTOM);
    // init starts the timer and the microphone, so recording begins as soon as the view is
    // constructed.
    init();
  }

  public void setSavePath(String path) {
    mFileName = path;
  }

  // 设置完成录音后的监听器
  public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
    finishedListener = listener;
  }

  /**
   * 初始化
   */
  private void init() {
    // Black at alpha 0x50, about 31% opaque, which dims whatever lies behind the overlay.
    setBackgroundColor(Color.parseColor("#50000000"));
    volumeHandler = new ShowVolumeHandler();
    this.setOnClickListener(this);
    mLock = new Object();
    if (!isInEditMode()) {
      BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
          AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

    }
    initDialogAndStartRecord();
  }

  /**
   * OVER_TIME is scheduled before the recorder starts, so the session still ends on time even if
   * startRecording fails; its exceptions are only logged.
   */
  private void initDialogAndStartRecord() {

    // 初始化参数
    startTime = System.currentTimeMillis();
    // 到达最长时间后结束录音
    volumeHandler.sendEmptyMessageDelayed(OVER_TIME, MAX_INTERVAL_TIME);

    // 开始音量监听
    try {
      startRecording();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stops capture and deletes the file at mFileName; a failed delete, or a null path, is caught
   * and logged.
   */
  private void cancelRecord() {
    stopRecording();

    try {
      File recordFile = new File(mFileName);
      recordFile.delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 开始录音，并在后台线程中计算分贝值
  public void startRecording() {
    Log.d(TAG, "startRecording");

    // Uses the same rate, channel and encoding as the buffer-size query. If the recorder does not
    // initialize, the user sees a toast and the method returns before the worker starts, so
    // isGetVoiceRun stays false.
    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT,BUFFER_SIZE  );
    
    if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
      Log.e(TAG, "mAudioRecord初始化失败");
      Toast.makeText(getContext(), "初始化设备失败", Toast.LENGTH_SHORT).show();
      stopRecording();
      mAudioRecord.release();
      return;
    }
    
    // Set before the thread starts, so the loop condition holds on its first check.
    isGetVoiceRun = true;
    new Thread(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG, "run");
        // Capture starts on the worker, which then loops: a blocking read, a posted reading, then
        // a pause.
        mAudioRecord.startRecording();
        short[] buffer = new short[BUFFER_SIZE];
        while (isGetVoiceRun) {
          int r = mAudioRecord.read(buffer, 0, BUFFER_SIZE);
          long v = 0;
          // Each product is at most 32768 squared, which is 2^30, so it fits in an int. The total
          // is kept in a long. Worked example: samples of amplitude 1000 give 10*log10(1e6) = 60,
          // and about 7080 gives 77. A pass that reads nothing or returns an error code sends no
          // reading.
          for (int i = 0; i < r; i++) {
            v += buffer[i] * buffer[i];
          }
          if (r > 0) {
            // 平方和除以读取长度，再取对数得到分贝值
            double volume = 10 * Math.log10((double) v / r);
            Log.d(TAG, "分贝值:" + volume);
            // The reading travels as a String and is parsed back with Double.parseDouble in the
            // handler.
            Message message = new Message();
            message.what = SHEN_YING;
            message.obj = String.valueOf(volume);
            volumeHandler.sendMessage(message);
          }
          synchronized (mLock) {
            try {
              // Readings are spaced by roughly the read time plus this 200 ms pause, unless
              // stopRecording wakes the worker early.
              mLock.wait(200);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
        // Errors from stopping or releasing the recorder are ignored here.
        try {
          mAudioRecord.stop();
          mAudioRecord.release();
          mAudioRecord = null;
        } catch (Exception e) {
        }
      }
    }).start();
  }
  
  
  /**
   * Called from the handler, the timer and detach, so it may run more than once. The worker
   * thread stops and releases the recorder.
   */
  public void stopRecording() {
    Log.d(TAG, "stop");
    new Exception().printStackTrace();
    try {
      isGetVoiceRun = false;
      synchronized (mLock) {
        mLock.notifyAll();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on the constructing thread. Each message kind is checked in turn; CANCEL_CHUI returns
   * early, and the other two are handled separately.
   */
  class ShowVolumeHandler extends Handler {
    public void handleMessage(Message msg) {
      if (msg.what == CANCEL_CHUI) {
        stopRecording();
        return ;
      }

      if (msg.what == CuiPaoPaoAnimView.SHEN_YING) {
        String millis = (String) msg.obj;  
        
        try {
        if(lastFen > MAX_FENBEI){
          stopRecording();
          return;
        }
        
        double fen =  Double.parseDouble(millis);
        
        // Example: after 65 is accepted, a later 63 is dropped and a later 70 goes on.
        if(fen < lastFen){
         //不接受分越来越少;
          return;
        }
       
        
          // lastFen is set before showOKAnim runs. The order matters: cancelling the hop fires its
          // end listener, which hides the bubble only while lastFen is below MAX_FENBEI.
          if(fen > MAX_FENBEI){
            lastFen = fen;
            showOKAnim((int)fen);
          }else if(fen > CENTER_FENBEI){
            lastFen = fen;
            // A running hop is not restarted, so lastFen can climb during it without a new
            // animation. The reading is truncated, so 60.7 arrives as 60 and still passes the
            // check in showAnim.
            if(centerValueAnimator == null || !centerValueAnimator.isRunning()){
              showAnim((int)fen);
            }
          
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      
      // 到达指定时间，停止录音
      if (msg.what == CuiPaoPaoAnimView.OVER_TIME) {
        // Ends the session: capture stops, the whole overlay is hidden unless lastFen is at least
        // MAX_FENBEI, and the click listener is removed.
        stopRecording();
        if(lastFen<MAX_FENBEI){
          setVisibility(View.GONE);
        }
        setOnClickListener(null);
      }
    }
  };

  /**
   * 粗泡泡的动画
   */
  private ValueAnimator centerValueAnimator;
  /**
   * The bubble image, placed by leftMargin and bottomMargin inside this layout; both animations
   * move it by rewriting those margins on each frame.
   */
  ImageView            paopao;

  /**
   * Hop animation: centers the bubble horizontally, then for 2 s raises its bottom margin by 2 dp
   * per frame while the animated value is below 20, and lowers it by 2 dp per frame after that.
   * The step is taken per frame rather than per value, so the height reached depends on the frame
   * rate.
   */
  public void showAnim(final int value) {
    //正在展示完成动画
    if(lastFen >MAX_FENBEI){
      return;
    }
    
    if(value < CENTER_FENBEI){
      return;
    }
    
    MarginLayoutParams params = (MarginLayoutParams) paopao.getLayoutParams();
    // Example: a screen width of 1080 px and a bubble width of 360 px give leftMargin 540 - 180 =
    // 360. Before the first layout getWidth is 0, so the left edge lands at the center.
    params.leftMargin = ScreenBean.screenWidth / 2 - paopao.getWidth() / 2;
    
    
    if (centerValueAnimator != null) {
      // A previous hop is cancelled first; the first frame of the new one makes the bubble visible
      // again.
      centerValueAnimator.cancel();
    }

    centerValueAnimator = ValueAnimator.ofInt(1, 50);
    centerValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      @SuppressLint("NewApi")
      public void onAnimationUpdate(ValueAnimator animation) {
        paopao.setVisibility(View.VISIBLE);
        Integer animatedValue = (Integer) animation.getAnimatedValue();
        System.out.println("animatedValue=" + animatedValue);
        MarginLayoutParams params = (MarginLayoutParams) paopao.getLayoutParams();
        
        // A value of exactly 77 skips the movement, so the bubble is only made visible.
        if(value >= CENTER_FENBEI && value < MAX_FENBEI){
        
        if(animatedValue < 20){
          params.bottomMargin += DensityUtil.dip2px(getContext(), 2);
        }else{
          params.bottomMargin -= DensityUtil.dip2px(getContext(), 2);
          // Clamped at 0 so the bubble never goes below the bottom edge; the cancel ends the hop
          // early.
          if(params.bottomMargin <=0){
            params.bottomMargin = 0;
            centerValueAnimator.cancel();
          }
        }
       
        double nextdouble = Math.random();

        if (nextdouble < 0.5) {
        }
        }
        Log.d("tag", "left :" + params.leftMargin + " top:" + params.topMargin);
        paopao.setLayoutParams(params);
      }
    });
    centerValueAnimator.setDuration(2 * 1000);

    centerValueAnimator.setTarget(paopao);
    centerValueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Also fires after cancel, so an early or replaced hop hides the bubble unless a success
        // reading has been accepted.
        if(lastFen < MAX_FENBEI)
        paopao.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
    centerValueAnimator.start();
  }
  
  /**
   * 完成泡泡动画
   */
  public void showOKAnim(final int value) {
   //没有到达完成动画
    if(value < MAX_FENBEI ){
      return ;
    }

    
    // Stops the hop so that two animators do not both write the margins.
    if (centerValueAnimator != null) {
      centerValueAnimator.cancel();
    }
       
    paopao.clearAnimation();
    
    MarginLayoutParams params = (MarginLayoutParams) paopao.getLayoutParams();
    // Same horizontal centering as in showAnim.
    params.leftMargin = ScreenBean.screenWidth / 2 - paopao.getWidth() / 2;
    
    final ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 50);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      @SuppressLint("NewApi")
      public void onAnimationUpdate(ValueAnimator animation) {
        paopao.setVisibility(View.VISIBLE);
        Integer value = (Integer) animation.getAnimatedValue();
        System.out.println("animatedValue=" + value);
        MarginLayoutParams params = (MarginLayoutParams) paopao.getLayoutParams();
        
        // Climbs by a hundredth of half the screen height per frame, starting from wherever the
        // hop left the bubble. Example: 1920 px gives 9 px per frame, and for a 360 px bubble the
        // threshold is 960 - 180 = 780.
        params.bottomMargin += (ScreenBean.scrrenHeight / 2) / 100;
        
        if(params.bottomMargin > ScreenBean.scrrenHeight / 2  - paopao.getHeight() / 2){
          // The margin for this frame is still applied below after the cancel. If fewer frames
          // arrive within 2 s than the climb needs, the threshold and cuiOk are never reached.
          valueAnimator.cancel();
          Toast.makeText(getContext(), "动画完成", Toast.LENGTH_SHORT).show();
          paopao.setVisibility(View.VISIBLE);
          cuiOk();
        }
        
        
        
       
        double nextdouble = Math.random();

        if (nextdouble < 0.5) {
        }
        
        Log.d("tag", "left :" + params.leftMargin + " top:" + params.bottomMargin);
        paopao.setLayoutParams(params);
      }
    });
    valueAnimator.setDuration(2 * 1000);

    valueAnimator.setTarget(paopao);
    // Every callback forces the bubble visible, so it stays on screen after the climb however the
    // animator ends.
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        paopao.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        paopao.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        paopao.setVisibility(View.VISIBLE);
      }
    });
    valueAnimator.start();
  }
  
  public void cuiOk(){
    
    
  }

  @Override
  public void onClick(View v) {
    Log.d(TAG, "click");
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    Log.d(TAG, "onDetachedFromWindow");
    // Drops the pending OVER_TIME so it is not handled after detach, then ends capture.
    volumeHandler.removeMessages(CuiPaoPaoAnimView.OVER_TIME);
    try {
      stopRecording();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
  
  public void setPaoPao() {
    // Chooses the night or daytime bubble image from PaoTimeUtil.isNight; initView calls it once
    // the bubble exists.
    boolean isNight = PaoTimeUtil.isNight();
    if (isNight) {
      paopao.setImageResource(R.drawable.pao_send_night_pao);
    } else {
      paopao.setImageResource(R.drawable.pao_send_daytime_pao);
    }
  }

}
