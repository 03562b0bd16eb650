package com.hikvision.filebrowser.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import display.interactive.filebrowser.R;

/**
 * <b>功能描述：</b>圆形复选框
 *
 * An outlined circle when unchecked, a filled circle with a white tick when checked. A tap toggles
 * it, and every change of state reaches the OnCheckedChangeListener.
 */
public class SmoothCheckBox extends View implements Checkable {
  private static final long DURATION = 200;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path tick = new Path();
  private final float density;
  private boolean checked;
  // How much of the checked look is drawn, from 0 to 1
  private float fraction;
  private ValueAnimator animator;
  private OnCheckedChangeListener listener;

  public SmoothCheckBox(Context context) {
    this(context, null);
  }

  public SmoothCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    density = getResources().getDisplayMetrics().density;
    paint.setStrokeCap(Paint.Cap.ROUND);
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toggle();
      }
    });
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean checked) {
    setChecked(checked, false);
  }

  @Override
  public void toggle() {
    setChecked(!checked, true);
  }

  /**
   * @param animate whether the change fades in or out instead of showing at once
   */
  public void setChecked(boolean checked, boolean animate) {
    if (this.checked == checked) {
      return;
    }
    this.checked = checked;
    if (animator != null) {
      animator.cancel();
    }
    float target = checked ? 1f : 0f;
    if (animate) {
      animator = ValueAnimator.ofFloat(fraction, target).setDuration(DURATION);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          fraction = (float) animation.getAnimatedValue();
          invalidate();
        }
      });
      animator.start();
    } else {
      fraction = target;
      invalidate();
    }
    if (listener != null) {
      listener.onCheckedChanged(this, checked);
    }
  }

  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // wrap_content gets 20dp
    int size = (int) (20 * density);
    setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float stroke = 1.5f * density;
    float cx = getWidth() / 2f;
    float cy = getHeight() / 2f;
    float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;

    // unchecked ring
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(stroke);
    paint.setColor(Color.LTGRAY);
    canvas.drawCircle(cx, cy, radius, paint);

    if (fraction > 0f) {
      // checked disc, growing with fraction
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
      canvas.drawCircle(cx, cy, radius * fraction, paint);

      tick.reset();
      tick.moveTo(cx - radius * 0.45f, cy);
      tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
      tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(2 * stroke);
      paint.setColor(Color.WHITE);
      paint.setAlpha((int) (255 * fraction));
      canvas.drawPath(tick, paint);
    }
  }

  public interface OnCheckedChangeListener {
    void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
  }
}
