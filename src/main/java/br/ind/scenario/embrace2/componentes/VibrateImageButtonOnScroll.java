/*
 * Image button that signals press and release with a soft vibration and listener calls. It delays
 * the press by 200 ms so a scrolling parent can still take the gesture. Once pressed, it asks the
 * parent not to intercept touches until release. The activated state mirrors isPress after each
 * touch event.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol.CancelableHandler;

import java.util.concurrent.atomic.AtomicReference;

public class VibrateImageButtonOnScroll extends AppCompatImageButton {

	private final static int START_CLICK_TIME_OUT = 200;

	private boolean isPress = false;

	/**
	 * Holds the pending delayed press. It is null once the press has run or been cancelled, so a
	 * non-null value means the 200 ms have not yet elapsed.
	 */
	private final AtomicReference<CancelableHandler> clickCancelableHandler = new AtomicReference<>();

	private OnVibrateImageButtonTouchListener onVibrateImageButtonTouchListener;


	public VibrateImageButtonOnScroll(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public VibrateImageButtonOnScroll(Context context) {
		this(context, null);
	}

	public VibrateImageButtonOnScroll(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.attr.imageButtonStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if( !isEnabled() )
			return super.onTouchEvent(event);

		if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			final Handler handler = new Handler(Looper.getMainLooper());

			final CancelableHandler hCancelPress = new CancelableHandler() {
				@Override
				public void doRun() {
					press();
				}
			};

			clickCancelableHandler.set(hCancelPress);

			handler.postDelayed(hCancelPress, START_CLICK_TIME_OUT);
		} else if( event.getAction() == MotionEvent.ACTION_UP ) {
			// A quick tap finds the press still pending: it is cancelled, press runs at once and
			// release skips its vibration. After a long hold, only release runs, with vibration.
			final boolean clickCancel = cancelClick();

			if (clickCancel) {
				press();
			}
			release(!clickCancel);
		}else if( event.getAction() == MotionEvent.ACTION_CANCEL ) {
			// If the gesture is cancelled before the press fires, the pending press is dropped and
			// neither press nor release is reported.
			if (!cancelClick()) {
				release(true);
			}
		}

		super.setActivated(isPress);

		return super.onTouchEvent(event);
	}

	private void press(){
		getParent().requestDisallowInterceptTouchEvent(true);
		isPress = true;
		Suporte.softVibrate(getContext());
		if (onVibrateImageButtonTouchListener != null) {
			onVibrateImageButtonTouchListener.onPress(this);
		}
		clickCancelableHandler.set(null);
	}

	private void release(boolean vibrate) {
		getParent().requestDisallowInterceptTouchEvent(false);
		isPress = false;
		if (vibrate) {
			Suporte.softVibrateRelease(getContext());
		}

		if (onVibrateImageButtonTouchListener != null) {
			onVibrateImageButtonTouchListener.onRelease(this);
		}
	}

	private boolean cancelClick(){
		CancelableHandler clickCancelableHandler = this.clickCancelableHandler.get();
		if (clickCancelableHandler == null) {
			return false;
		}
		clickCancelableHandler.cancel();
		this.clickCancelableHandler.set(null);
		return true;
	}

	public void setOnVibrateButtonTouchListener(OnVibrateImageButtonTouchListener listener) {
		this.onVibrateImageButtonTouchListener = listener;
	}

}
