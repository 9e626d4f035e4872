/*
 * Draws the camera-scan overlay: a dark mask outside the framing rectangle from ScanFrameManager,
 * red corner marks and a white outline around it, a moving red laser bitmap inside it, and prompt
 * text below it. While no result bitmap is set, each onDraw advances the laser one step and posts
 * a delayed redraw of the frame interior, so the animation keeps itself running. The constructor
 * picks the step size and the delay from screen density. Without camera permission it shows two
 * hint lines and fires the callback's onCreateView once, then onDestroyView once permission
 * returns.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.LifecycleCallback;
import com.huawei.hwebgappstorepad.model.zxing.camera.ScanFrameManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 描述：扫描界面
 *
 */
public final class ViewfinderView extends View {

  /**
   * 状态
   */
  private static int scanState = 1;

    /**
     * 上下
     */
  private static int scanDirection = 1;
    /**
     * Pixels the laser moves per frame. Like scanState and scanDirection it is static, so all
     * instances share it, and scanDirection keeps its last value until a boundary check changes
     * it.
     */
    private static int moveDistance;

  /**
   * 扫描线颜色
   */
  private final int laserColor;

  /**
   * 字体的大小
   */
  private float baseTextSize = 20;

  /**
   * 系统要求照相机权限
   */
  private boolean isPerissionGranted = true;

    /**
     * Top edge of the laser in canvas pixels; reset to frame.top whenever scanState is 1.
     */
    private int laserY;
    private int screenWidth;
    /**
     * Laser thickness, 8dp in pixels; it also sets the zone below frame.top where the laser turns
     * back down.
     */
    private int laserHeight;

    /**
     * 动画刷新间隔
     */
    private long ANIMATION_DELAY;
  /**
   * 扫描监听
   */
  private LifecycleCallback lifecycleCallback;

  /**
   * 执行一次
   */
  private boolean showedCallback = false;

  /**
   * 没有录像权限
   */
  private String noPermissionText;

  /**
   * 没有录像权限，已下
   */
  private String noPermissionText1;

  /**
   * 默认将镜头对准二维码
   */
  private String contextText;
  /**
   * 画笔
   */
  private final Paint paint;
  /**
   * 画笔
   */
  private final Paint textPaint;

  /**
   * 结果图片
   */
  private Bitmap resultBitmap;
  /**
   * 遮罩颜色
   */
  private final int maskColor;
    private final int resultColor;
  /**
   * 框的颜色
   */
  private final int frameColor;
  /***
   * 结果点的颜色
   */
  private final int resultPointColor;
  /**
   * 扫描
   */
  private int scannerAlphaIndex;
  /**
   * 可能的结果点
   */
  private Collection<ResultPoint> possibleResultPoints;
    private float textSize;
    /**
     * Gap to frame.bottom, recorded when the laser comes within one step of it; used as the upward
     * step after that.
     */
    private int bounceOffset;
  /**
   * 透明度变化
   */
  private static final int[] scannerAlphas = {0, 64, 128, 192, 255, 192, 128,
      64};
    private Context context;

  /***
   * 构造函数
   *
   * @param context 上下文
   * @param attrs   属性
   */
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    showedCallback = false;
      paint = new Paint();
      textPaint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    frameColor = resources.getColor(R.color.viewfinder_frame);
    laserColor = resources.getColor(R.color.viewfinder_laser);
    resultPointColor = resources.getColor(R.color.possible_result_points);
    scannerAlphaIndex = 0;
    possibleResultPoints = new HashSet<ResultPoint>(5);
      textSize = dpToPx(context, baseTextSize);
      // scanState is static, so this makes the next draw of any instance restart the laser at
      // frame.top.
      scanState = 1;
    noPermissionText = getResources().getString(R.string.setting_sacn_no_intent);
    noPermissionText1 = getResources().getString(R.string.setting_sacn_no_intent_two);
    contextText = getResources().getString(R.string.setting_scanr_prompt);
      this.context = context;
      // getMoveDistance reads this.context and also sets ANIMATION_DELAY, so it must follow the
      // context assignment and run before onDraw posts a delayed redraw.
      moveDistance=getMoveDistance();
      laserHeight = DensityUtil2.dip2px(context,8);
  }
    public LifecycleCallback getScanListener() {
        return lifecycleCallback;
    }

    public void setScanListener(LifecycleCallback mScanListener) {
        this.lifecycleCallback = mScanListener;
    }

    /**
     * 将dp值转换为px值
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    public static int dpToPx(Context context, float dpValue) {
       float scale = context.getResources().getDisplayMetrics().density;
       // Multiplies by density, adds 0.5, then rounds: 20dp at density 2.0 gives 40.5, which
       // rounds to 41.
       return Math.round(dpValue * scale + 0.5f);
    }

    public static int ydpiToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().ydpi;
        Log.d("cmc","cmc  scale    :"+scale+"    MOVE_DISTANCE  :"+12.0f);
        // Scales by vertical dpi over a fixed divisor, adds 0.5 and rounds: 10 at ydpi 320 gives
        // about 11.18 + 0.5 = 11.68, so 12.
        return Math.round(dpValue * scale / 286.197f + .5f);
    }
    private int getMoveDistance() {
       float convert=16;
        int density = context.getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                ANIMATION_DELAY=50;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                convert=12;
                ANIMATION_DELAY=100;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                convert=10;
                ANIMATION_DELAY=70;
                break;
            default:
                // Densities without an exact case fall into bands, with the delay in milliseconds:
                // (80,200] keeps base 16 at 50ms, (200,280) uses 12 at 100ms and (280,320) uses 10
                // at 70ms. Anything else, including exactly 280, above 320, or 80 and below, uses
                // 13 at 100ms.
                if(80 < density && density <= 200){
                    ANIMATION_DELAY=50;
                }else if(200 < density && density < 280){
                    convert=12;
                    ANIMATION_DELAY=100;
                }else if(280 < density && density < 320){
                    convert=10;
                    ANIMATION_DELAY=70;
                }else{
                    convert=13;
                    ANIMATION_DELAY=100;
                }
                break;
        }
        Log.d("cmc","cmc  density  :"+density+"   convert  :"+convert);
        return ydpiToPx(context,convert);
    }

  /**
   * on 画  绘制扫描页面
   *
   * @param canvas 画布
   */
  @Override public void onDraw(Canvas canvas) {
      Rect frame = ScanFrameManager.getInstance().getFramingRect();
    int width = canvas.getWidth();
      int height = canvas.getHeight();
      // Draw the exterior (i.e. outside the framing rect) darkened
      paint.setColor(
              resultBitmap != null ? resultColor : maskColor);
      // Four bands: full width above the frame, beside it on the left and right, and full width
      // below it. The +1 on the right and bottom leaves one extra pixel column and row past the
      // frame unmasked.
      canvas.drawRect(0, 0, width, frame.top, paint);
      canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
      canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
              paint);
      canvas.drawRect(0, frame.bottom + 1, width, height, paint);
      // The candidate set is replaced with an empty one on every draw, so points from
      // addPossibleResultPoint last only until the next frame.
      possibleResultPoints = new HashSet<ResultPoint>(5);
      if (resultBitmap != null) {
          // Draw the opaque result bitmap over the scanning rectangle
          paint.setAlpha(255);
          canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
      } else {
          // Only this branch posts a delayed redraw; while a result bitmap is set the overlay
          // stays still until clearBitmap.
          drawScanner(canvas, frame);
      }
  }

    /**
     * 开始绘制 级画笔
     *
     * @param canvas 画布
     *
     * @param frame   框架
     *
     */
    private void drawScanner(Canvas canvas, Rect frame) {

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // Corner arms are 50px long and 10px thick; afterwards drawCornerFrame leaves the paint in
        // laser colour with fill style.
        drawCornerFrame(canvas, frame, 50, 10);

        int middle = frame.height() / 2 + frame.top;

        // The position must advance before drawing so each frame shows the laser at its new place.
        updateLaserPosition(frame);
        drawLaserAndPrompt(canvas, frame, middle);

        // Request another update at the animation interval, but only
        // repaint the laser line,
        // not the entire viewfinder mask.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left + 10, frame.top + 10,
                frame.right - 10, frame.bottom - 10);

    }
    private void drawLaserAndPrompt(Canvas canvas, Rect frame, int middle) {

        // 10dp in pixels; it widens the laser past both sides of the frame and spaces the prompt
        // below the frame.
        int paddingLeft=DensityUtil2.dip2px(getContext(), 10);        // 红线

        Rect lineRect = new Rect();
        lineRect.left = frame.left-paddingLeft;
        lineRect.right = frame.right + paddingLeft;
        lineRect.top = laserY;
        lineRect.bottom = laserY+laserHeight;

        // The laser is drawn only when both the runtime check and the setIsPermission flag allow
        // it; the bitmap is stretched into lineRect.
        if(hasPermission() && isPerissionGranted){
            BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.red_line_img);
            Bitmap redLineBitmap = bmpDraw.getBitmap();
            canvas.drawBitmap(redLineBitmap, null, lineRect, paint); // 绘制红色线条
        }

        drawHints(frame, canvas, middle, paddingLeft);

        // 绘制 提示文本

        paint.setTextSize(textSize);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        // Text width is estimated as character count times text size rather than measured; for
        // example, 10 characters at 40px give 400px.
        int wdp = Math.round(textSize);
        int pl = contextText.length() * wdp;

        // dealerType 0 places the prompt a third of the leftover frame width in, plus the padding.
        // Other values centre it against the full screen width, offset from frame.left. The
        // baseline sits four paddings below the frame.
        if (SCTApplication.dealerType == 0) {
            canvas.drawText(contextText, frame.left + (frame.width() - pl) / 3 + paddingLeft, frame.bottom + 4 * paddingLeft, paint);
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            canvas.drawText(contextText, frame.left + (screenWidth - pl) / 2,
                    frame.bottom + 4 * paddingLeft, paint);
        }
    }

    private void updateLaserPosition(Rect frame) {
        // scanState 1 means start over: place the laser at frame.top once, then clear the flag so
        // later frames keep moving it.
        if(scanState==1){
            laserY = frame.top;
            scanState=0;
        }
        // Within laserHeight of the top, the direction becomes 1 and the laser moves down. Further
        // down but one step short of the top, it becomes 3, which snaps laserY to frame.top +
        // laserHeight.
        if(laserY <= frame.top+laserHeight){
            scanDirection =1; //first move to the top and then to down
        }else if(laserY > frame.top+laserHeight && laserY - moveDistance <= frame.top){
            scanDirection =3;// first move to the top so make it stop for 3
        }
        // At or past the bottom, the direction becomes 2 and the laser moves up by moveDistance.
        // Within one step of the bottom it becomes 4: bottom 400, laserY 392 and step 12 give
        // bounceOffset 8 and laserY 384. No check matches at 384, so the line keeps rising 8px per
        // frame until it nears the top.
        if(laserY >= frame.bottom){
            scanDirection =2;
        }else if(laserY < frame.bottom && laserY + moveDistance >= frame.bottom){
            scanDirection =4;
            bounceOffset=frame.bottom-laserY;
        }
        if(scanDirection==1){
            laserY += moveDistance;// 每次移动的距离
        }else if(scanDirection==2){
            laserY -= moveDistance;
        }else if(scanDirection==3){
            laserY = frame.top+laserHeight;//for pause the scanning when go to top
        }else if(scanDirection==4){
            laserY -= bounceOffset;
        }

    }

    /**
     * Each corner is an L of two filled bars: one `down` long and `across` thick along the top or
     * bottom edge, and one along the side.
     */
    private void drawCornerFrame(Canvas canvas, Rect frame, float down, float across) {
        // Top-left corner
        canvas.drawRect(frame.left, frame.top, frame.left + down, frame.top + across, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + across, frame.top + down, paint);

        // Bottom-left corner
        canvas.drawRect(frame.left, frame.bottom - down, frame.left + across, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - across, frame.left + down, frame.bottom, paint);

        // Top-right corner
        canvas.drawRect(frame.right - down, frame.top, frame.right, frame.top + across, paint);
        canvas.drawRect(frame.right - across, frame.top, frame.right, frame.top + down, paint);

        // Bottom-right corner
        canvas.drawRect(frame.right - down, frame.bottom - across, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - across, frame.bottom - down, frame.right, frame.bottom, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, paint);



        // Leaves the paint in laser colour with fill style; scannerAlphaIndex cycles through 0 to
        // 7, one step per frame.
        paint.setColor(laserColor);
        paint.setStyle(Paint.Style.FILL);
        scannerAlphaIndex = (scannerAlphaIndex + 1) % scannerAlphas.length;
      }

    /**
     * 其他 状态
     *
     * @param frame        框架
     * @param canvas       画布
     * @param vGap         垂直距离
     * @param logowidthPix 水平间距
     */
    private void drawHints(Rect frame, Canvas canvas, int vGap, int logowidthPix) {
        // Only hasPermission decides here; the setIsPermission flag is not consulted.
        boolean visey = hasPermission();

        if (!visey) {
            // 无权限时只回调一次
            if (!showedCallback && lifecycleCallback != null) {
                lifecycleCallback.onCreateView();
                showedCallback = true;
            }
            textPaint.setTextSize(textSize);
            textPaint.setStrokeWidth(3);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);

            // Uses the same width estimate as the prompt. Each line is centred in the frame: the
            // first 5px above vGap, the frame's vertical middle, and the second one text size plus
            // 2px below it.
            int charWidth = Math.round(textSize);
            int firstLineWidth = noPermissionText.length() * charWidth;
            int secondLineWidth = noPermissionText1.length() * charWidth;

            if (SCTApplication.dealerType == 0) {
                canvas.drawText(noPermissionText, frame.left + (frame.width() - firstLineWidth) / 2, vGap - 5, textPaint);
                canvas.drawText(noPermissionText1, frame.left + (frame.width() - secondLineWidth) / 2, vGap + textSize + 2f, textPaint);
            } else {
                // For non-zero dealerType both lines shift right by multiples of logowidthPix, the
                // 10dp padding. The first shifts by laserHeight times it plus half of it, the
                // second by twelve times it.
                canvas.drawText(noPermissionText, frame.left + (frame.width() - firstLineWidth) / 2
                        + laserHeight * logowidthPix + logowidthPix / 2, vGap - 5, textPaint);
                canvas.drawText(noPermissionText1,
                        frame.left + (frame.width() - secondLineWidth) / 2 + logowidthPix * 12, vGap + textSize + 2f, textPaint);
            }

        } else {
            // Once permission is back after the callback fired, onDestroyView runs once and the
            // flag resets, so a later loss fires onCreateView again.
            if (showedCallback && lifecycleCallback != null) {
                lifecycleCallback.onDestroyView();
                showedCallback = false;
            }
        }
    }

    /**
     * 判断系统是否拥有适当的照相机权限
     *
     * @return true为有权限,false为没有权限
     */
    public boolean hasPermission() {
        return NetworkUtils.hasCameraPermission(context);
    }

  public void clearBitmap() {
    // invalidate redraws with the mask colour and restarts the animated scanner branch of onDraw.
    resultBitmap = null;
    invalidate();
  }

    /**
     * 添加 可能的结果点
     *
     * @param point 结果点
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

    /**
     * @param isPerissionGranted 是否有照相机权限
     */
    public void setIsPermission(boolean isPerissionGranted) {
        this.isPerissionGranted = isPerissionGranted;
    }
}
